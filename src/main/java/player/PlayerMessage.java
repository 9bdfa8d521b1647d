/*
 * A message aimed at a Target with a type and payload. markProcessed records whether it was
 * delivered, sets processed and wakes every thread waiting on this object.
 */
package player;

public class PlayerMessage {
    public interface Target {
        void handleMessage(int type, Object payload) throws PlaybackError;
    }

    public Target target;
    public int type;
    public Object payload;
    public boolean delivered;
    public boolean processed;

    public synchronized void markProcessed(boolean delivered) {
        this.delivered = delivered;
        processed = true;
        notifyAll();
    }
}
