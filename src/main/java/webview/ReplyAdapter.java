/*
 * Maps a channel reply onto a ResultCallback. A reply that is not a list reports a connection
 * error, and a list of two or more items reports item 1 as the error. An empty or one-item list
 * reports success as null.
 */
package webview;

import channels.Messenger;

import java.util.List;

public class ReplyAdapter implements Messenger.Reply {
    public final ResultCallback callback;

    public ReplyAdapter(int kind, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        if (!(reply instanceof List)) {
            callback.onResult("Unable to establish connection on channel.");
            return;
        }
        List items = (List) reply;
        if (items.size() > 1) {
            callback.onResult((String) items.get(1));
        } else {
            callback.onResult(null);
        }
    }
}
