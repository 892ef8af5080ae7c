/*
 * Owns one EntryQueue, from which DeferredTask removes entries when run.
 */
package operationqueue;

public final class ClientOperationQueue {
    public final EntryQueue operationQueue = new EntryQueue();
}
