package errors;

public final class ErrorCollector {
    private Throwable error;
    private boolean terminated;

    // Later errors are added to the first as suppressed; none is taken after terminate.
    public final synchronized boolean tryAddThrowable(Throwable error) {
        if (this.terminated) {
            return false;
        }
        if (this.error == null) {
            this.error = error;
        } else {
            this.error.addSuppressed(error);
        }
        return true;
    }

    // Takes the collected error, null if there is none.
    public final synchronized Throwable terminate() {
        this.terminated = true;
        return this.error;
    }
}
