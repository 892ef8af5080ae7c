package disposables;

import actions.DeferredTask;

import java.util.concurrent.atomic.AtomicReference;

// The referenced value is the task still to run; null once cancelled.
public final class ActionDisposable extends AtomicReference implements DisposableResource {

    public ActionDisposable(int kind, DeferredTask task) {
        super(task);
    }

    @Override
    public final void cancel() {
        DeferredTask task = (DeferredTask) getAndSet(null);
        if (task != null) {
            task.run();
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
