/*
 * Checks that EngineComponents.getInstance returns one shared instance whose engine has a
 * FlutterJNI and uses the same executor, and that this executor runs two tasks on two threads
 * named as EngineThreadFactory names them.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Future;

import org.junit.Test;

public class EngineComponentsTest {

    @Test
    public void oneInstanceWhoseLoaderSharesItsNamedWorkers() throws Exception {
        EngineComponents components = EngineComponents.getInstance();
        assertSame(components, EngineComponents.getInstance());
        assertNotNull(components.engine.flutterJni);
        assertSame(components.executor, components.engine.executor);

        // Two tasks that wait for each other run on two threads at once.
        CyclicBarrier barrier = new CyclicBarrier(2);
        Callable<String> name = () -> {
            barrier.await();
            return Thread.currentThread().getName();
        };
        List<Future<String>> names = components.executor.invokeAll(List.of(name, name));
        // Comparing sets ignores which task ran on which thread; only indexes 0 and 1 match, so
        // both workers must be the first two threads that the factory made.
        assertEquals(Set.of("engine-worker-0", "engine-worker-1"), Set.of(names.get(0).get(), names.get(1).get()));
    }
}
