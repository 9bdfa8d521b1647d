/*
 * A timeline whose periods are those of its child timelines, concatenated in the given order; the
 * children stay reachable.
 */
package player;

import media.Timeline;

public class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        this.timelines = timelines;
        for (Timeline timeline : timelines) {
            periods.addAll(timeline.periods);
        }
    }
}
