/*
 * Queue contract of offer, poll, isEmpty and clear, as BoundedQueue implements it.
 */
package queues;

public interface ValueQueue {
    boolean offer(Object value);

    Object poll();

    boolean isEmpty();

    void clear();
}
