/*
 * Describes a position discontinuity: its reason code and the window start position in
 * microseconds.
 */
package player;

public class DiscontinuityEvent {
    public final int reason;
    public final long windowStartPositionUs;

    public DiscontinuityEvent(int reason, long windowStartPositionUs) {
        this.reason = reason;
        this.windowStartPositionUs = windowStartPositionUs;
    }
}
