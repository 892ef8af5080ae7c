/*
 * Supplies the java.util.Random instance that callers should draw from.
 */
package randomcore;

import java.util.Random;

public abstract class PlatformRandom {
    public abstract Random getRandom();
}
