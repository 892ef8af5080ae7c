/*
 * Thread-safe priority queue whose entries come out by their compareTo order.
 */
package operationqueue;

import java.util.concurrent.PriorityBlockingQueue;

public final class EntryQueue {
    public final PriorityBlockingQueue entries = new PriorityBlockingQueue();
}
