package reactive;

import flowcontrol.UpstreamSubscription;

import streams.Source;
import streams.SourceSubscriber;

// Emits its values on request, then completes, or fails with error where one is set. An eager one,
// faulty, emits everything at subscription whatever was requested or cancelled.
final class ArraySource extends Source {
    final Object[] values;
    Throwable error;
    boolean eager;
    boolean cancelled;

    ArraySource(Object... values) {
        this.values = values;
    }

    @Override
    protected void subscribeActual(SourceSubscriber subscriber) {
        int[] index = {0};
        subscriber.onSubscribe(new UpstreamSubscription() {
            @Override
            public void request(long n) {
                for (; n > 0 && index[0] < values.length && !cancelled && !eager; n--) {
                    subscriber.onNext(values[index[0]++]);
                }
                if (index[0] == values.length && !cancelled && !eager) {
                    index[0]++;
                    end(subscriber);
                }
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        });
        for (int i = 0; eager && i < values.length; i++) {
            subscriber.onNext(values[i]);
        }
        if (eager) {
            end(subscriber);
        }
    }

    void end(SourceSubscriber subscriber) {
        if (error == null) {
            subscriber.onComplete();
        } else {
            subscriber.onError(error);
        }
    }
}
