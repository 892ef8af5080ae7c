/*
 * Maps each upstream value to an inner Source and merges the values of all inners. Subscribing
 * wraps the downstream in a FlatMapSubscriber that carries the mapper, the delayErrors choice and
 * the buffer size, and subscribes it to the source this operator was built on.
 */
package reactive;

import java.util.function.Function;

import streams.Source;
import streams.SourceSubscriber;

public final class FlatMapSource extends SourceOperator {

    public final Function mapper;
    public final boolean delayErrors;
    public final int bufferSize;

    public FlatMapSource(Source source, Function mapper, boolean delayErrors, int bufferSize) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.bufferSize = bufferSize;
    }

    @Override
    protected final void subscribeActual(SourceSubscriber subscriber) {
        this.source.subscribe(new FlatMapSubscriber(subscriber, this.mapper, this.delayErrors, this.bufferSize));
    }
}
