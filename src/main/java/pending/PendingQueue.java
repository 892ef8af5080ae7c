/*
 * ArrayDeque with an isNotEmpty helper that negates isEmpty.
 */
package pending;

import java.util.ArrayDeque;

public final class PendingQueue extends ArrayDeque {
    public final boolean isNotEmpty() {
        return !isEmpty();
    }
}
