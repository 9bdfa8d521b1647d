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
        } else if (((List) reply).size() > 1) {
            callback.onResult((String) ((List) reply).get(1));
        } else {
            callback.onResult(null);
        }
    }
}
