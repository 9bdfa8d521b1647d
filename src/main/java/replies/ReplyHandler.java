package replies;

import channels.Messenger;

import maps.TileCallback;

import java.util.List;

/** Hands a tile reply to its callback: a one-item list is the tile, a longer list an error. */
public class ReplyHandler implements Messenger.Reply {
    private final TileCallback callback;
    private final String channel;

    public ReplyHandler(TileCallback callback, int kind, String channel) {
        this.callback = callback;
        this.channel = channel;
    }

    @Override
    public void reply(Object reply) {
        // Anything other than a list is treated as a failed connection.
        if (!(reply instanceof List)) {
            callback.error("Unable to establish connection on channel: " + channel);
            return;
        }
        List items = (List) reply;
        // With more than one item, item 1 is the error message and is cast to String.
        if (items.size() > 1) {
            callback.error((String) items.get(1));
        } else if (items.get(0) == null) {
            callback.error("null-error");
        } else {
            callback.success(items.get(0));
        }
    }
}
