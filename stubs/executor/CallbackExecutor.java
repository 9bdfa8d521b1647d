// Stand-in for the Flutter engine's Dart executor: it keeps the callback it starts and answers every message with a null reply, as an engine with no Dart handler on that channel does.
package executor;

import channels.Messenger;

import shared.Tuple;

public class CallbackExecutor implements Messenger {
    public Tuple callback;

    public void execute(Tuple callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
    }

    @Override
    public void send(String channel, Object message, Reply reply) {
        if (reply != null) {
            reply.reply(null);
        }
    }
}
