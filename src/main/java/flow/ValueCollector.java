/*
 * Takes a value with a continuation handle and returns an object.
 */
package flow;

import async.ContinuationHandle;

public interface ValueCollector {
    Object accept(Object value, ContinuationHandle continuation);
}
