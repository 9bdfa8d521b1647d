/*
 * Holds the period id that an analytics event is attributed to.
 */
package analytics;

import source.PeriodId;

public class EventTime {
    public final PeriodId periodId;

    public EventTime(PeriodId periodId) {
        this.periodId = periodId;
    }
}
