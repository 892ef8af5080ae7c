/*
 * Holds a thread-safe, unbounded FIFO of pending items beside a replaceable MessageHandlerAdapter.
 */
package configqueue;

import handlers.MessageHandlerAdapter;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class ConfigurationQueue {
    public final ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();
    public MessageHandlerAdapter handler;
}
