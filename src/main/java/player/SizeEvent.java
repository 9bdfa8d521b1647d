/*
 * Wraps a VideoSize as the payload of a size event.
 */
package player;

import media.VideoSize;

public class SizeEvent {
    public final VideoSize size;

    public SizeEvent(VideoSize size) {
        this.size = size;
    }
}
