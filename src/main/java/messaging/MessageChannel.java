/*
 * Sends each message on a fixed channel name after passing it through the codec's encode. The
 * reply goes to the Reply given with each call.
 */
package messaging;

import channels.Codec;
import channels.Messenger;

public class MessageChannel {
    private final Messenger messenger;
    private final String name;
    private final Codec codec;

    public MessageChannel(Messenger messenger, String name, Codec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Messenger.Reply reply) {
        messenger.send(name, codec.encode(message), reply);
    }
}
