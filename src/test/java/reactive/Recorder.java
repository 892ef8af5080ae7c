/*
 * Test subscriber that acts as both a stream subscriber and a single-result observer, appending
 * every signal to one shared list so a test can check the whole sequence with a single equals.
 */
package reactive;

import disposables.DisposableResource;

import flowcontrol.UpstreamSubscription;

import java.util.ArrayList;
import java.util.List;

import streams.ResultObserver;
import streams.SourceSubscriber;

// Records every signal in order: values as they are, errors as the Throwable, completion as "done".
public final class Recorder implements SourceSubscriber, ResultObserver {
    public final List<Object> events = new ArrayList<>();
    /**
     * Kept so a test can reach the subscription; nothing here requests or cancels through it.
     */
    public UpstreamSubscription upstream;

    @Override
    public void onSubscribe(UpstreamSubscription upstream) {
        this.upstream = upstream;
    }

    /**
     * Ignored, so a resource handshake adds nothing to events.
     */
    @Override
    public void onSubscribe(DisposableResource resource) {
    }

    @Override
    public void onNext(Object value) {
        this.events.add(value);
    }

    @Override
    public void onSuccess(Object value) {
        this.events.add(value);
    }

    @Override
    public void onError(Throwable error) {
        this.events.add(error);
    }

    @Override
    public void onComplete() {
        this.events.add("done");
    }
}
