/*
 * Holds player state that tasks read and replace: video size and format, pending acknowledgements
 * and discontinuity, masking position, source holders and the current PlaybackState.
 * updatePlaybackInfo installs the new state and then, only when a position discontinuity is
 * flagged, sends event 11 to the listeners with the reason and window start position.
 */
package player;

import analytics.AnalyticsCollector;

import events.ListenerSet;

import media.Format;
import media.Period;
import media.Timeline;
import media.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class PlayerImpl {
    public VideoSize videoSize;
    public final ListenerSet listeners = new ListenerSet();
    public Format videoFormat;
    public final AnalyticsCollector analytics = new AnalyticsCollector();
    public int pendingOperationAcks;
    public int pendingDiscontinuityReason;
    public boolean pendingDiscontinuity;
    public PlaybackState playbackInfo = new PlaybackState(Timeline.EMPTY, null, 0L, 0L);
    public int maskingWindowIndex;
    public long maskingPositionMs;
    public final List<SourceHolder> sourceHolders = new ArrayList<>();
    public final Period period = new Period();

    public void updatePlaybackInfo(PlaybackState info, int timelineChangeReason, boolean positionDiscontinuity,
                                   int discontinuityReason, long discontinuityWindowStartPositionUs, int oldMaskingWindowIndex) {
        // Assigned before the event is sent, so listeners that read playbackInfo see the new
        // state.
        playbackInfo = info;
        if (positionDiscontinuity) {
            listeners.sendEvent(11, new DiscontinuityEvent(discontinuityReason, discontinuityWindowStartPositionUs));
        }
    }
}
