/*
 * Removes its value from the entry queue of the ClientOperationQueue held in the handler's
 * secondary field when run; ActionDisposable runs it at most once, on cancel.
 */
package actions;

import operationqueue.ClientOperationQueue;

import wrappers.ScanRecordHandler;

public final class DeferredTask implements Runnable {

    public final Object handler;
    public final Object value;

    public DeferredTask(int kind, Object handler, Object value) {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public final void run() {
        ((ClientOperationQueue) ((ScanRecordHandler) this.handler).secondary).operationQueue.entries.remove(this.value);
    }
}
