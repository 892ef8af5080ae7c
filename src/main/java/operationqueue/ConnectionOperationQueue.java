/*
 * Owns one EntryQueue, from which DeferredAction removes entries when cancelled.
 */
package operationqueue;

public final class ConnectionOperationQueue {
    public final EntryQueue operationQueue = new EntryQueue();
}
