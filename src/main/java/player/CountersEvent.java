/*
 * Carries decoder counters together with the event time they are attributed to and an integer kind
 * code.
 */
package player;

import analytics.EventTime;

public class CountersEvent {
    public final EventTime eventTime;
    public final DecoderStats counters;
    public final int kind;

    public CountersEvent(EventTime eventTime, DecoderStats counters, int kind) {
        this.eventTime = eventTime;
        this.counters = counters;
        this.kind = kind;
    }
}
