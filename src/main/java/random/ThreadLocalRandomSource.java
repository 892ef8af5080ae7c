/*
 * Supplies the calling thread's own ThreadLocalRandom as the platform random source, so threads
 * never share a generator.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import randomcore.PlatformRandom;

public final class ThreadLocalRandomSource extends PlatformRandom {
    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
