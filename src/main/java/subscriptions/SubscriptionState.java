package subscriptions;

import flowcontrol.UpstreamSubscription;

import java.util.concurrent.atomic.AtomicReference;

import support.ErrorReporter;

public enum SubscriptionState implements UpstreamSubscription {
    // Marks a field whose subscription was cancelled; requests to it go nowhere.
    CANCELLED;

    @Override
    public void request(long n) {
    }

    @Override
    public void cancel() {
    }

    public static boolean setOnce(AtomicReference field, UpstreamSubscription s) {
        if (field.compareAndSet(null, s)) {
            return true;
        }
        s.cancel();
        // A field cancelled before its subscription arrived is no fault, so nothing is reported.
        if (field.get() != CANCELLED) {
            ErrorReporter.onError(new IllegalStateException("Subscription already set!"));
        }
        return false;
    }

    public static void cancel(AtomicReference field) {
        UpstreamSubscription current = (UpstreamSubscription) field.getAndSet(CANCELLED);
        if (current != null) {
            current.cancel();
        }
    }

    public static boolean validate(UpstreamSubscription current, UpstreamSubscription next) {
        if (current != null) {
            next.cancel();
            ErrorReporter.onError(new IllegalStateException("Subscription already set!"));
            return false;
        }
        return true;
    }
}
