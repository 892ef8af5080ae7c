/*
 * Wraps a DeferredAction so it is cancelled at most once: cancel swaps the reference to null
 * atomically, so when callers race only the first one gets the action back and runs it, and
 * isDisposed turns true from then on.
 */
package cancellation;

import bluetooth.DeferredAction;

import disposables.DisposableResource;

import java.util.concurrent.atomic.AtomicReference;

// The referenced value is the action still to cancel; null once cancelled.
public final class CancellableDisposable extends AtomicReference implements DisposableResource {

    public CancellableDisposable(DeferredAction action) {
        super(action);
    }

    @Override
    public final void cancel() {
        DeferredAction action = (DeferredAction) getAndSet(null);
        if (action != null) {
            action.cancel();
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
