/*
 * Marker type passed as the continuation argument of ValueCollector.accept.
 */
package async;

public interface ContinuationHandle {
}
