/*
 * Turns a method call into a two-item list, method name then arguments, and sends it through the
 * Messenger on the channel name fixed at construction. Replies reach the Reply given with each
 * call.
 */
package channels;

import collections.Lists;

public class CallChannel {
    public final Messenger messenger;
    public final String name;
    public Object handler;

    public CallChannel(Messenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(Object handler) {
        this.handler = handler;
    }

    public void invoke(String method, Object arguments, Messenger.Reply reply) {
        messenger.send(name, Lists.listOf(method, arguments), reply);
    }
}
