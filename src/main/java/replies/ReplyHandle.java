/*
 * BinaryReply subtype that a MessageHandler receives to send its answer.
 */
package replies;

import messaging.BinaryReply;

public interface ReplyHandle extends BinaryReply {
}
