/*
 * Mutable batch of acknowledged operations, an optional discontinuity and new playback info.
 */
package player;

public class PlaybackUpdate {
    public int operationAcks;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public Object playbackInfo;
}
