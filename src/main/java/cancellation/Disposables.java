package cancellation;

import disposables.DisposableResource;

import java.util.concurrent.atomic.AtomicReference;

public enum Disposables implements DisposableResource {
    // Marks a field whose resource was cancelled.
    DISPOSED;

    @Override
    public void cancel() {
    }

    @Override
    public boolean isDisposed() {
        return true;
    }

    // Stores d in field; where the field is already DISPOSED, d is cancelled at once instead.
    public static void replace(AtomicReference field, DisposableResource d) {
        Object current;
        do {
            current = field.get();
            if (current == DISPOSED) {
                d.cancel();
                return;
            }
        } while (!field.compareAndSet(current, d));
    }
}
