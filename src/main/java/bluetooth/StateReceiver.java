/*
 * Forwards each received broadcast to the emitter as the int in BluetoothAdapter.EXTRA_STATE, or
 * BluetoothAdapter.ERROR when the intent lacks it; the emitter drops these values once it is
 * disposed.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import emitters.OperationEmitter;

import wrappers.ScanRecordHandler;

public final class StateReceiver extends BroadcastReceiver {

    public final OperationEmitter emitter;

    public StateReceiver(ScanRecordHandler handler, OperationEmitter emitter, int kind) {
        this.emitter = emitter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.emitter.onNext(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
    }
}
