/*
 * Immutable snapshot of a timeline, the current period id and two microsecond positions, the
 * requested one and the discontinuity one. Updates replace the whole object rather than change it.
 */
package player;

import media.Timeline;

import source.PeriodId;

public class PlaybackState {
    public final Timeline timeline;
    public final PeriodId periodId;
    public final long requestedPositionUs;
    public final long discontinuityPositionUs;

    public PlaybackState(Timeline timeline, PeriodId periodId, long requestedPositionUs, long discontinuityPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedPositionUs = requestedPositionUs;
        this.discontinuityPositionUs = discontinuityPositionUs;
    }
}
