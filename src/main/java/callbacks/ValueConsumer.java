/*
 * Callback that takes one value of any type and returns nothing.
 */
package callbacks;

public interface ValueConsumer {
    void accept(Object value);
}
