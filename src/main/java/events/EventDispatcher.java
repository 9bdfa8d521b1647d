/*
 * Pairs an Android Handler with the ComponentListener through which events reach the player.
 */
package events;

import android.os.Handler;

import player.ComponentListener;

public class EventDispatcher {
    public final Handler handler;
    public final ComponentListener listener;

    public EventDispatcher(Handler handler, ComponentListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
