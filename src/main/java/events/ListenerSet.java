/*
 * An ArrayList of listeners; sendEvent calls each of them in insertion order with the same flag
 * and event.
 */
package events;

import java.util.ArrayList;

public class ListenerSet extends ArrayList<ListenerSet.Listener> {
    public interface Listener {
        void onEvent(int flag, Object event);
    }

    public void sendEvent(int flag, Object event) {
        for (Listener listener : this) {
            listener.onEvent(flag, event);
        }
    }
}
