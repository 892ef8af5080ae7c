/*
 * Subscribes to one inner source of a flat-map and passes its items to the parent
 * FlatMapSubscriber. Items go either straight downstream or into a per-inner queue that the
 * parent's drain loop empties. The parent's atomic counter serves as a work-in-progress flag: the
 * thread that moves it off 0 owns emission, and the others only enqueue and bump it. The inner
 * source is asked for prefetch items up front, and requestMore tops that up in batches.
 */
package reactive;

import disposables.DisposableResource;

import errors.QueueOverflowException;

import flowcontrol.UpstreamSubscription;

import java.util.concurrent.atomic.AtomicReference;

import lockfree.BoundedQueue;

import queues.FusibleSubscription;
import queues.ValueQueue;

import streams.SourceSubscriber;

import subscriptions.SubscriptionState;

import support.ErrorReporter;

public final class InnerSubscriber extends AtomicReference<UpstreamSubscription> implements SourceSubscriber, DisposableResource {

    public final long id;

    public final FlatMapSubscriber parent;

    public volatile boolean done;

    public volatile ValueQueue queue;

    public int fusionMode;

    public long emitted;

    /**
     * A quarter of prefetch, rounded down: a bufferSize of 128 gives 32, so more is requested
     * after every 32 items consumed.
     */
    public final int limit;

    public final int prefetch;

    public InnerSubscriber(FlatMapSubscriber parent, long id) {
        this.id = id;
        this.parent = parent;
        int size = parent.bufferSize;
        this.prefetch = size;
        this.limit = size >> 2;
    }

    @Override
    public final void onSubscribe(UpstreamSubscription s) {
        if (SubscriptionState.setOnce(this, s)) {
            if (s instanceof FusibleSubscription) {
                FusibleSubscription fusible = (FusibleSubscription) s;
                // On synchronous fusion (1) the subscription is polled directly as the queue, so
                // nothing is requested and done is set at once. On asynchronous fusion (2) items
                // arrive through the queue, and onNext only tells the parent to drain.
                int m = fusible.requestFusion(7);
                if (m == 1) {
                    this.fusionMode = m;
                    this.queue = fusible;
                    this.done = true;
                    this.parent.drain();
                    return;
                } else if (m == 2) {
                    this.fusionMode = m;
                    this.queue = fusible;
                }
            }
            s.request(this.prefetch);
        }
    }

    @Override
    public final void cancel() {
        SubscriptionState.cancel(this);
    }

    // Requests more from upstream once a quarter of the prefetch amount has been consumed.
    public final void requestMore(long n) {
        // Synchronous fusion requested nothing, so nothing is topped up. Example with limit 32:
        // emitted 31 plus n 1 gives 32, which resets the count and requests 32.
        if (this.fusionMode != 1) {
            long p = this.emitted + n;
            if (p >= this.limit) {
                this.emitted = 0L;
                get().request(p);
                return;
            }
            this.emitted = p;
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == SubscriptionState.CANCELLED;
    }

    @Override
    public final void onComplete() {
        this.done = true;
        this.parent.drain();
    }

    @Override
    public final void onError(Throwable err) {
        // Marks this inner cancelled first. The error reaches downstream only if the parent's
        // error holder accepts it; otherwise it goes to the global reporter.
        lazySet(SubscriptionState.CANCELLED);
        FlatMapSubscriber p = this.parent;
        if (p.errors.tryAddThrowable(err)) {
            this.done = true;
            // Without delayed errors, the outer source and every inner, this one included, are
            // cancelled at once, and the inner array is swapped for TERMINATED.
            if (!p.delayErrors) {
                p.upstream.cancel();
                InnerSubscriber[] inners = p.subscribers.getAndSet(FlatMapSubscriber.TERMINATED);
                for (InnerSubscriber inner : inners) {
                    inner.cancel();
                }
            }
            p.drain();
            return;
        }
        ErrorReporter.onError(err);
    }

    @Override
    public final void onNext(Object t) {
        if (this.fusionMode != 2) {
            FlatMapSubscriber p = this.parent;
            // Fast path: this thread has won the work counter. If downstream has demand and
            // nothing is queued ahead, the item skips the queue, which keeps items in order.
            if (p.get() == 0 && p.compareAndSet(0, 1)) {
                long r = p.requested.get();
                ValueQueue q = this.queue;
                if (r != 0 && (q == null || q.isEmpty())) {
                    p.downstream.onNext(t);
                    if (r != Long.MAX_VALUE) {
                        p.requested.decrementAndGet();
                    }
                    requestMore(1L);
                } else {
                    if (q == null && (q = this.queue) == null) {
                        q = new BoundedQueue(p.bufferSize);
                        this.queue = q;
                    }
                    // A failed offer means upstream sent more than the prefetch it was asked for.
                    // This thread holds the work counter, so it goes on below to drain the error.
                    if (!q.offer(t)) {
                        p.onError(new QueueOverflowException("Inner queue full?!"));
                    }
                }
                // A nonzero count means other signals arrived in the meantime, so this thread
                // falls through to drainLoop to handle them.
                if (p.decrementAndGet() == 0) {
                    return;
                }
            } else {
                ValueQueue q = this.queue;
                if (q == null) {
                    q = new BoundedQueue(p.bufferSize);
                    this.queue = q;
                }
                if (!q.offer(t)) {
                    p.onError(new QueueOverflowException("Inner queue full?!"));
                    return;
                } else if (p.getAndIncrement() != 0) {
                    return;
                }
            }
            p.drainLoop();
            return;
        }
        this.parent.drain();
    }
}
