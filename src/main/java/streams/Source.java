/*
 * subscribe hands the subscriber straight to subscribeActual, which each subclass implements.
 */
package streams;

public abstract class Source {
    public final void subscribe(SourceSubscriber subscriber) {
        subscribeActual(subscriber);
    }

    protected abstract void subscribeActual(SourceSubscriber subscriber);
}
