/*
 * Observes a source with unbounded demand, counts its elements and reports the one at the
 * requested position as a single success, cancelling upstream once it is found. The done flag
 * keeps downstream to one terminal signal: the success, the upstream error, or
 * NoSuchElementException when the source completes first.
 */
package reactive;

import disposables.DisposableResource;

import flowcontrol.UpstreamSubscription;

import java.util.NoSuchElementException;

import streams.ResultObserver;
import streams.SourceSubscriber;

import subscriptions.SubscriptionState;

import support.ErrorReporter;

// Succeeds with the element at position index, or fails with NoSuchElementException if the source ends first.
public final class TakeSubscriber implements SourceSubscriber, DisposableResource {

    public final ResultObserver downstream;

    /**
     * index is zero-based: 0 takes the first element and 2 the third. A negative index
     * never matches, so the result is NoSuchElementException on completion.
     */
    public final long index;

    public UpstreamSubscription upstream;

    public long produced;

    public boolean done;

    public TakeSubscriber(ResultObserver observer, long index) {
        this.downstream = observer;
        this.index = index;
    }

    @Override
    public final void onSubscribe(UpstreamSubscription upstream) {
        if (SubscriptionState.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            this.downstream.onSubscribe(this);
            // Every element must be seen to count positions, so demand is unbounded.
            upstream.request(Long.MAX_VALUE);
        }
    }

    @Override
    public final void cancel() {
        this.upstream.cancel();
        this.upstream = SubscriptionState.CANCELLED;
    }

    @Override
    public final boolean isDisposed() {
        return this.upstream == SubscriptionState.CANCELLED;
    }

    @Override
    public final void onComplete() {
        this.upstream = SubscriptionState.CANCELLED;
        // After a success done is already set, so a late completion sends nothing.
        if (!this.done) {
            this.done = true;
            this.downstream.onError(new NoSuchElementException());
        }
    }

    @Override
    public final void onError(Throwable err) {
        // Errors that come after a terminal signal go to the global reporter instead of
        // downstream.
        if (this.done) {
            ErrorReporter.onError(err);
            return;
        }
        this.done = true;
        this.upstream = SubscriptionState.CANCELLED;
        this.downstream.onError(err);
    }

    @Override
    public final void onNext(Object t) {
        if (this.done) {
            return;
        }
        long current = this.produced;
        // produced counts skipped elements: with index 2, the first two elements raise it to 2,
        // and the third one matches.
        if (current == this.index) {
            this.done = true;
            this.upstream.cancel();
            this.upstream = SubscriptionState.CANCELLED;
            this.downstream.onSuccess(t);
            return;
        }
        this.produced = current + 1L;
    }
}
