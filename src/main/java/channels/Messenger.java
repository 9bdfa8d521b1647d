/*
 * Sends messages on named channels; answers come back through the Reply callback.
 */
package channels;

public interface Messenger {
    interface Reply {
        void reply(Object reply);
    }

    void send(String channel, Object message, Reply reply);
}
