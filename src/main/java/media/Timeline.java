/*
 * Holds a list of periods. getPeriodByUid copies the uid and window position of the first period
 * whose uid matches into the caller's Period and returns that same object.
 */
package media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Timeline {
    public static final Timeline EMPTY = new Timeline();

    public final List<Period> periods = new ArrayList<>();

    public Timeline(Period... periods) {
        this.periods.addAll(Arrays.asList(periods));
    }

    public boolean isEmpty() {
        return periods.isEmpty();
    }

    public Period getPeriodByUid(Object uid, Period period) {
        for (Period candidate : periods) {
            // A period whose uid is null makes this call throw NullPointerException.
            if (candidate.uid.equals(uid)) {
                period.uid = candidate.uid;
                period.positionInWindowUs = candidate.positionInWindowUs;
                return period;
            }
        }
        // With no match, the caller's Period comes back untouched and keeps whatever values it
        // held before.
        return period;
    }
}
