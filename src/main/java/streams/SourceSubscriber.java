/*
 * Receives its subscription, then values, then completion or an error.
 */
package streams;

import flowcontrol.UpstreamSubscription;

public interface SourceSubscriber {
    void onSubscribe(UpstreamSubscription upstream);

    void onNext(Object value);

    void onError(Throwable error);

    void onComplete();
}
