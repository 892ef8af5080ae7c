/*
 * Drives TakeSubscriber from an ArraySource and checks through Recorder that it yields the element
 * at a zero-based index, fails when the source runs short, and routes upstream errors.
 */
package reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class TakeSubscriberTest {

    @Test
    public void succeedsWithTheElementAtTheIndexOrFailsWhenTheSourceEndsFirst() {
        ArraySource source = new ArraySource("a", "b", "c");
        Recorder observer = new Recorder();
        // Index 1 over a, b, c yields b alone: neither c nor completion is recorded, and the
        // source is cancelled.
        source.subscribe(new TakeSubscriber(observer, 1));
        assertEquals(List.of("b"), observer.events);
        assertTrue(source.cancelled);

        Recorder tooFar = new Recorder();
        // A one-element source ends before index 1, giving one NoSuchElementException and no
        // completion.
        new ArraySource("a").subscribe(new TakeSubscriber(tooFar, 1));
        assertTrue(tooFar.events.get(0) instanceof NoSuchElementException);
        assertEquals(1, tooFar.events.size());
    }

    @Test
    public void passesAnUpstreamErrorOnAndReportsALateOne() throws Exception {
        RuntimeException error = new RuntimeException("upstream");
        ArraySource source = new ArraySource("a");
        source.error = error;
        source.eager = true;
        Recorder early = new Recorder();
        // Index 3 is never reached, so the source's error arrives unchanged as the only event.
        source.subscribe(new TakeSubscriber(early, 3));
        assertEquals(List.of(error), early.events);

        // After the result, the faulty source's error can only go to the reporter.
        List<Throwable> reported = new ArrayList<>();
        Recorder late = new Recorder();
        // Index 0 succeeds with a, so the error the source raises afterwards surfaces as an
        // uncaught exception on this thread; join makes sure the thread has finished before
        // reported is read.
        Thread thread = new Thread(() -> source.subscribe(new TakeSubscriber(late, 0)));
        thread.setUncaughtExceptionHandler((t, e) -> reported.add(e));
        thread.start();
        thread.join();
        assertEquals(List.of("a"), late.events);
        assertEquals(List.of(error), reported);
    }
}
