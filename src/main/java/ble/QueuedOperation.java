/*
 * Base for queued BLE operations: runOperation does the work and reports through an emitter, and
 * toException maps a DeadObjectException to the error reported.
 */
package ble;

import android.os.DeadObjectException;

import emitters.OperationEmitter;

import handlers.MessageHandlerAdapter;

import operations.BleOperation;

public abstract class QueuedOperation implements BleOperation {
    public abstract void runOperation(OperationEmitter emitter, MessageHandlerAdapter release) throws Throwable;

    public abstract Throwable toException(DeadObjectException exception);
}
