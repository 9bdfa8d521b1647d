package futures;

import concurrent.PendingResult;

import outcomes.RetryOutcome;

public class SettableResult extends PendingResult {
    /** Completes with {@code value}, or, when it is a PendingResult, takes its state once it completes. */
    public void set(Object value) {
        // A PendingResult value is not stored itself; this result completes with the source's
        // state once the source completes.
        if (value instanceof PendingResult) {
            PendingResult source = (PendingResult) value;
            source.addListener(() -> complete(source.state));
        } else {
            complete(value);
        }
    }

    public void setOutcome(RetryOutcome outcome) {
        complete(outcome);
    }

    /**
     * Completes with a CancelledState; if already completed, nothing changes.
     */
    public void cancel(boolean mayInterrupt) {
        complete(new CancelledState(mayInterrupt));
    }
}
