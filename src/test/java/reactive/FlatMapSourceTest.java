/*
 * Drives FlatMapSource with ArraySource outers and inners and a Recorder that keeps each value,
 * each error and "done" in events and exposes the downstream subscription as upstream. The cases
 * cover merging under demand, an inner error with and without delayErrors, an eager inner that
 * floods its buffer, and a sync-fused inner that is read straight from its queue.
 */
package reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.List;
import java.util.function.Function;

import errors.QueueOverflowException;

import queues.FusibleSubscription;

import streams.Source;
import streams.SourceSubscriber;

import org.junit.Test;

public class FlatMapSourceTest {

    /**
     * Subscribes a fresh Recorder and returns it; downstream demand comes only from the test's own
     * requests.
     */
    static Recorder flatMap(Source outer, Function mapper, boolean delayErrors, int bufferSize) {
        Recorder recorder = new Recorder();
        new FlatMapSource(outer, mapper, delayErrors, bufferSize).subscribe(recorder);
        return recorder;
    }

    @Test
    public void mergesInnerValuesUnderDemand() {
        Recorder recorder = flatMap(new ArraySource(1, 2, 3), x -> new ArraySource((Integer) x * 10, (Integer) x * 10 + 1), false, 4);
        // The outer has already emitted 1, 2 and 3 and completed, since flatMap requests
        // Long.MAX_VALUE from it, but without downstream demand nothing goes out.
        assertEquals(List.of(), recorder.events);
        recorder.upstream.request(2);
        assertEquals(List.of(10, 11), recorder.events);
        // Inners are drained in array order: demand 2 took both values of the first inner, and
        // demand 3 now takes 20, 21 and then 30.
        recorder.upstream.request(3);
        assertEquals(List.of(10, 11, 20, 21, 30), recorder.events);
        recorder.upstream.request(5);
        // After 31 the outer is done and every inner is done and empty, so the same drain ends
        // with done although demand is left over.
        assertEquals(List.of(10, 11, 20, 21, 30, 31, "done"), recorder.events);
    }

    @Test
    public void innerErrorEndsAtOnceOrAfterTheOtherValuesWithDelayErrors() {
        RuntimeException error = new RuntimeException("inner");
        ArraySource failing = new ArraySource();
        failing.error = error;

        ArraySource outer = new ArraySource(1, 2);
        ArraySource other = new ArraySource(10, 11);
        Recorder recorder = flatMap(outer, x -> (Integer) x == 1 ? other : failing, false, 1);
        // The failing inner errors as soon as it is subscribed; checkTerminated sends the error
        // once it sees TERMINATED, so no demand is needed and the values of other never go out.
        assertEquals(List.of(error), recorder.events);
        assertTrue(outer.cancelled);
        assertTrue(other.cancelled);

        recorder = flatMap(new ArraySource(1, 2), x -> (Integer) x == 1 ? new ArraySource(10, 11) : failing, true, 1);
        assertEquals(List.of(), recorder.events);
        recorder.upstream.request(Long.MAX_VALUE);
        // With delayErrors the error waits: the drain passes 10 and 11 first and sends the
        // collected error only when the outer is done and no inner is left.
        assertEquals(List.of(10, 11, error), recorder.events);
    }

    @Test
    public void innerSendingPastItsPrefetchOverflows() {
        ArraySource flood = new ArraySource(1, 2, 3);
        flood.eager = true;
        Recorder recorder = flatMap(new ArraySource(0), x -> flood, false, 2);
        // The eager inner pushes three values at subscription whatever was requested, so its
        // buffer of 2 overflows on the third, and that error is the only event.
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0) instanceof QueueOverflowException);
    }

    @Test
    public void syncFusedInnerIsDrainedFromItsQueue() {
        FusedQueue fused = new FusedQueue();
        fused.addAll(List.of(7, 8, 9));
        Recorder recorder = flatMap(new ArraySource(0), x -> new Source() {
            @Override
            protected void subscribeActual(SourceSubscriber subscriber) {
                // The inner's subscription is the queue itself, so when sync fusion is granted
                // flatMap polls these values directly.
                subscriber.onSubscribe(fused);
            }
        }, false, 4);
        recorder.upstream.request(2);
        assertEquals(List.of(7, 8), recorder.events);
        recorder.upstream.request(5);
        assertEquals(List.of(7, 8, 9, "done"), recorder.events);
        // Under sync fusion values are polled, not requested, so no request reaches the fused
        // source.
        assertEquals(0L, fused.requested);
    }

    // A subscription that grants sync fusion: its queue holds every value from the start.
    static final class FusedQueue extends ArrayDeque implements FusibleSubscription {
        long requested;

        @Override
        public int requestFusion(int mode) {
            // Grants sync fusion only when asked for it and never async: mode 3 gives 1, mode 2
            // gives 0.
            return mode & 1;
        }

        @Override
        public void request(long n) {
            // Counts requests so the test can show that sync fusion makes none.
            this.requested += n;
        }

        @Override
        public void cancel() {
        }
    }
}
