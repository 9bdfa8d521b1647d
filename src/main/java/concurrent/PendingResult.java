package concurrent;

import java.util.ArrayList;
import java.util.List;

/** A result that completes once; its state is null while pending, and completing it runs its listeners. */
public class PendingResult {
    public volatile Object state;
    private final List<Runnable> listeners = new ArrayList<>();

    /**
     * Before completion the listener is queued; after it, the listener runs at once on the calling
     * thread, outside the lock.
     */
    public void addListener(Runnable listener) {
        synchronized (this) {
            if (state == null) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    /**
     * Only the first call takes effect; later calls return without running the listeners again.
     */
    protected void complete(Object value) {
        synchronized (this) {
            if (state != null) {
                return;
            }
            state = value;
        }
        // Listeners run outside the lock, on the completing thread, in the order they were added.
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
