package handlers;

import messaging.ReplyListener;

public class MessageHandlerAdapter {
    public final int kind;
    public final Object target;

    public MessageHandlerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // A channel hands each decoded message here. Subclasses override this to answer; by default
    // the answer is null.
    public void onMessage(Object message, ReplyListener reply) {
        reply.dispatch(null);
    }
}
