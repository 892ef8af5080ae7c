package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;

import operationqueue.ConnectionOperationQueue;

import wrappers.ScanRecordHandler;

// Undoes what an enqueue set up, once its emitter is cancelled.
public final class DeferredAction {

    public final int kind;
    public final Object handler;
    public final Object value;

    public DeferredAction(int kind, Object handler, Object value) {
        this.kind = kind;
        this.handler = handler;
        this.value = value;
    }

    public final void cancel() {
        ScanRecordHandler handler = (ScanRecordHandler) this.handler;
        switch (this.kind) {
            case 0:
                // The receiver was registered on the Context in primary.
                ((Context) handler.primary).unregisterReceiver((BroadcastReceiver) this.value);
                return;
            default:
                ((ConnectionOperationQueue) handler.secondary).operationQueue.entries.remove(this.value);
                return;
        }
    }
}
