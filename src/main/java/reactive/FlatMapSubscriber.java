package reactive;

import errors.ErrorCollector;

import flowcontrol.UpstreamSubscription;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import queues.ValueQueue;

import streams.Source;
import streams.SourceSubscriber;

import subscriptions.SubscriptionState;

import support.ErrorReporter;

/**
 * The outer subscriber of flatMap. The counted value is the drain counter: whoever moves it from 0
 * is the only thread that signals downstream until it comes back to 0. A terminal signal keeps the
 * counter, so nothing is signalled after it.
 */
public final class FlatMapSubscriber extends AtomicInteger implements SourceSubscriber, UpstreamSubscription {

    // Stands in place of the inner array once everything is cancelled; distinct from the empty start.
    public static final InnerSubscriber[] TERMINATED = new InnerSubscriber[0];
    public final SourceSubscriber downstream;
    public final Function mapper;
    public final boolean delayErrors;
    public final int bufferSize;
    public final ErrorCollector errors = new ErrorCollector();
    public final AtomicLong requested = new AtomicLong();
    public final AtomicReference<InnerSubscriber[]> subscribers = new AtomicReference<>(new InnerSubscriber[0]);
    public UpstreamSubscription upstream;
    public volatile boolean done;
    public volatile boolean cancelled;
    public long uniqueId;

    public FlatMapSubscriber(SourceSubscriber downstream, Function mapper, boolean delayErrors, int bufferSize) {
        this.downstream = downstream;
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.bufferSize = bufferSize;
    }

    @Override
    public final void onSubscribe(UpstreamSubscription upstream) {
        if (SubscriptionState.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            this.downstream.onSubscribe(this);
            // Every outer item is mapped at once; demand only limits what the inners emit.
            upstream.request(Long.MAX_VALUE);
        }
    }

    @Override
    public final void onNext(Object t) {
        if (this.done) {
            return;
        }
        Source inner;
        try {
            inner = (Source) this.mapper.apply(t);
        } catch (Throwable e) {
            this.upstream.cancel();
            onError(e);
            return;
        }
        InnerSubscriber subscriber = new InnerSubscriber(this, this.uniqueId++);
        if (add(subscriber)) {
            inner.subscribe(subscriber);
        }
    }

    @Override
    public final void onError(Throwable err) {
        if (this.errors.tryAddThrowable(err)) {
            this.done = true;
            if (!this.delayErrors) {
                this.upstream.cancel();
                for (InnerSubscriber inner : this.subscribers.getAndSet(TERMINATED)) {
                    inner.cancel();
                }
            }
            drain();
            return;
        }
        ErrorReporter.onError(err);
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            drain();
        }
    }

    @Override
    public final void request(long n) {
        // Demand adds up and stays at Long.MAX_VALUE once the sum overflows.
        this.requested.getAndUpdate(r -> r + n < 0 ? Long.MAX_VALUE : r + n);
        drain();
    }

    @Override
    public final void cancel() {
        if (!this.cancelled) {
            this.cancelled = true;
            this.upstream.cancel();
            // The drain cancels and clears the inners, so no queue is cleared while polled.
            drain();
        }
    }

    public final void drain() {
        if (getAndIncrement() == 0) {
            drainLoop();
        }
    }

    public final void drainLoop() {
        int missed = 1;
        for (;;) {
            if (checkTerminated()) {
                return;
            }
            long r = this.requested.get();
            long e = 0L;
            for (InnerSubscriber inner : this.subscribers.get()) {
                // done is read before the queue, so a done inner with an empty queue has ended.
                boolean d = inner.done;
                ValueQueue q = inner.queue;
                if (q != null) {
                    long taken = 0L;
                    Object v;
                    while (e != r && (v = q.poll()) != null) {
                        this.downstream.onNext(v);
                        if (checkTerminated()) {
                            return;
                        }
                        e++;
                        taken++;
                    }
                    if (taken != 0L) {
                        inner.requestMore(taken);
                    }
                }
                if (d && (q == null || q.isEmpty())) {
                    remove(inner);
                }
            }
            if (e != 0L && r != Long.MAX_VALUE) {
                this.requested.addAndGet(-e);
            }
            if (this.done && this.subscribers.get().length == 0) {
                // With delayErrors, the collected errors go downstream only now.
                Throwable ex = this.errors.terminate();
                if (ex == null) {
                    this.downstream.onComplete();
                } else {
                    this.downstream.onError(ex);
                }
                return;
            }
            missed = addAndGet(-missed);
            if (missed == 0) {
                return;
            }
        }
    }

    // True once nothing more may go downstream. Without delayErrors, TERMINATED in place of the
    // inner array means an error cancelled everything, and that error goes downstream at once.
    final boolean checkTerminated() {
        if (this.cancelled) {
            for (InnerSubscriber inner : this.subscribers.getAndSet(TERMINATED)) {
                inner.cancel();
                if (inner.queue != null) {
                    inner.queue.clear();
                }
            }
            return true;
        }
        if (!this.delayErrors && this.subscribers.get() == TERMINATED) {
            this.downstream.onError(this.errors.terminate());
            return true;
        }
        return false;
    }

    final boolean add(InnerSubscriber inner) {
        for (;;) {
            InnerSubscriber[] a = this.subscribers.get();
            if (a == TERMINATED) {
                inner.cancel();
                return false;
            }
            InnerSubscriber[] b = Arrays.copyOf(a, a.length + 1);
            b[a.length] = inner;
            if (this.subscribers.compareAndSet(a, b)) {
                return true;
            }
        }
    }

    final void remove(InnerSubscriber inner) {
        // Nothing is taken out of an empty array or TERMINATED.
        InnerSubscriber[] a;
        do {
            a = this.subscribers.get();
        } while (a.length != 0 && !this.subscribers.compareAndSet(a, Arrays.stream(a).filter(x -> x != inner).toArray(InnerSubscriber[]::new)));
    }
}
