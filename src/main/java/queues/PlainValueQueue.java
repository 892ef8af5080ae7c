/*
 * ValueQueue subtype that adds no methods of its own.
 */
package queues;

public interface PlainValueQueue extends ValueQueue {
}
