/*
 * Holds one mutable Timeline, null until assigned.
 */
package player;

import media.Timeline;

public class SourceHolder {
    public Timeline timeline;
}
