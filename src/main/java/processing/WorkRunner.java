/*
 * Owns a result future and the reason code it was stopped with.
 */
package processing;

import futures.SettableResult;

public class WorkRunner {
    public final SettableResult resultFuture = new SettableResult();
    public int stopReason;
}
