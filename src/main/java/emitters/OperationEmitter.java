/*
 * Passes values and terminal signals to one SourceSubscriber until it is disposed. The atomic
 * reference holds the DisposableResource to release, and cancel swaps in DISPOSED, so onNext,
 * onError and onComplete all check that marker first.
 */
package emitters;

import cancellation.Disposables;

import disposables.DisposableResource;

import java.util.concurrent.atomic.AtomicReference;

import streams.SourceSubscriber;

import support.ErrorReporter;

// The referenced value is the current DisposableResource; DISPOSED marks disposal.
public final class OperationEmitter extends AtomicReference implements DisposableResource {

    public final int variant;
    public final SourceSubscriber downstream;

    public OperationEmitter(int variant, SourceSubscriber downstream) {
        this.variant = variant;
        this.downstream = downstream;
    }

    public final void onNext(Object value) {
        if (!isDisposed()) {
            this.downstream.onNext(value);
        }
    }

    public final void onError(Throwable error) {
        if (isDisposed()) {
            // Downstream already has its terminal signal or is gone.
            ErrorReporter.onError(error);
            return;
        }
        // Downstream gets the error before cancel runs, so the held resource is released only
        // after delivery, and later signals are dropped or reported.
        this.downstream.onError(error);
        cancel();
    }

    public final void onComplete() {
        if (!isDisposed()) {
            this.downstream.onComplete();
            cancel();
        }
    }

    @Override
    public final void cancel() {
        // A repeated cancel gets DISPOSED back, whose cancel does nothing, so the resource held
        // before is cancelled at most once.
        DisposableResource current = (DisposableResource) getAndSet(Disposables.DISPOSED);
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == Disposables.DISPOSED;
    }
}
