/*
 * Handles one binary message and answers through the given ReplyHandle.
 */
package messaging;

import java.nio.ByteBuffer;

import replies.ReplyHandle;

public interface MessageHandler {
    void handleMessage(ByteBuffer message, ReplyHandle reply);
}
