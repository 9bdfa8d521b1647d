/*
 * Told when work with a given id has run and whether it needs rescheduling.
 */
package processing;

import shared.WorkId;

public interface ExecutionListener {
    void onExecuted(WorkId id, boolean needsReschedule);
}
