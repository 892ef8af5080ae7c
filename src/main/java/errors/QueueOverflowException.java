/*
 * Unchecked exception with only a message; the flatMap tests expect it on prefetch overflow.
 */
package errors;

public final class QueueOverflowException extends RuntimeException {
    public QueueOverflowException(String message) {
        super(message);
    }
}
