/*
 * Pairs a BLE operation with the emitter that reports its outcome, stamped with the next number of
 * a shared atomic counter so that earlier entries sort first in an EntryQueue.
 */
package operationqueue;

import emitters.OperationEmitter;

import java.util.concurrent.atomic.AtomicLong;

import operations.BleOperation;

// Entries come out of a queue in the order they were made.
public final class QueueEntry implements Comparable {

    public static final AtomicLong sequence = new AtomicLong();

    public final BleOperation operation;
    public final OperationEmitter emitter;

    public final long order = sequence.getAndIncrement();

    public QueueEntry(BleOperation operation, OperationEmitter emitter) {
        this.operation = operation;
        this.emitter = emitter;
    }

    @Override
    public final int compareTo(Object other) {
        // Long.compare cannot overflow as subtracting two orders could; the cast throws when other
        // is not a QueueEntry.
        return Long.compare(this.order, ((QueueEntry) other).order);
    }
}
