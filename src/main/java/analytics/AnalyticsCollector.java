/*
 * Records, per analytics flag, the event time it was last sent with, then passes the flag and
 * event to every listener. Event times are built from a period id, by default the queue's reading
 * period.
 */
package analytics;

import events.ListenerSet;

import source.PeriodId;

import java.util.HashMap;

public class AnalyticsCollector {
    public static class PeriodQueue {
        public PeriodId readingPeriod;
    }

    public final PeriodQueue mediaPeriodQueue = new PeriodQueue();
    public final ListenerSet listeners = new ListenerSet();
    /**
     * Keyed by flag, so sending the same flag again replaces its earlier event time.
     */
    public final HashMap<Integer, EventTime> eventTimes = new HashMap<>();

    public EventTime eventTimeFor(PeriodId periodId) {
        return new EventTime(periodId);
    }

    public EventTime readingEventTime() {
        return eventTimeFor(mediaPeriodQueue.readingPeriod);
    }

    public void send(EventTime eventTime, int flag, Object event) {
        eventTimes.put(flag, eventTime);
        listeners.sendEvent(flag, event);
    }
}
