/*
 * Pairs a channel name with the codec that encodes and decodes its messages.
 */
package channels;

import messaging.MessageCodec;

public final class BasicChannel {
    public final String name;
    public final MessageCodec codec;

    public BasicChannel(String name, MessageCodec codec) {
        this.name = name;
        this.codec = codec;
    }
}
