/*
 * Checks that ThreadLocalRandomSource.getRandom returns the same object as
 * ThreadLocalRandom.current, called from a started thread and from the test thread.
 */
package random;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;

public class ThreadLocalRandomSourceTest {

    @Test
    public void givesTheCallingThreadsOwnGenerator() throws Exception {
        ThreadLocalRandomSource source = new ThreadLocalRandomSource();
        // The comparison runs inside the started thread, so getRandom and
        // ThreadLocalRandom.current are both called there.
        FutureTask<Boolean> other = new FutureTask<>(() -> source.getRandom() == ThreadLocalRandom.current());
        new Thread(other).start();
        assertTrue(other.get());
        assertTrue(source.getRandom() == ThreadLocalRandom.current());
    }
}
