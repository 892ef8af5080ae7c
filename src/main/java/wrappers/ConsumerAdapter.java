/*
 * Adapts a one-argument ValueConsumer to the ValueCollector interface: each value is passed to the
 * consumer and VoidResult.INSTANCE is returned, with the continuation left unused.
 */
package wrappers;

import async.ContinuationHandle;

import callbacks.ValueConsumer;

import flow.ValueCollector;

import lang.VoidResult;

public final class ConsumerAdapter implements ValueCollector {
    public final ValueConsumer consumer;

    public ConsumerAdapter(ValueConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public final Object accept(Object obj, ContinuationHandle continuation) {
        this.consumer.accept(obj);
        return VoidResult.INSTANCE;
    }
}
