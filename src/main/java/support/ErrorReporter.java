package support;

public final class ErrorReporter {
    // The one place for errors that can no longer go downstream: the current thread's
    // uncaught-exception handler receives them.
    public static void onError(Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
