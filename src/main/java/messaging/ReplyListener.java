/*
 * Takes a decoded reply object; MessageHandlerAdapter sends null by default.
 */
package messaging;

public interface ReplyListener {
    void dispatch(Object reply);
}
