/*
 * Marks a cancelled result, recording whether interruption was allowed.
 */
package futures;

public class CancelledState {
    public final boolean interrupted;

    public CancelledState(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
