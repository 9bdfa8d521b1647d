/*
 * Tracks running work by token. stopWork removes the runner while holding the lock, then, after
 * releasing it, records the stop reason and cancels the runner's result with interruption allowed.
 */
package processing;

import java.util.ArrayList;
import java.util.HashMap;

public class Processor {
    public final Object lock = new Object();
    public final ArrayList<ExecutionListener> listeners = new ArrayList<>();
    public final HashMap<WorkToken, WorkRunner> runners = new HashMap<>();

    public void stopWork(WorkToken token, int reason) {
        WorkRunner runner;
        synchronized (lock) {
            runner = runners.remove(token);
        }
        // A token that was never added, or was already removed, gets null from remove, so nothing
        // is cancelled.
        if (runner != null) {
            runner.stopReason = reason;
            runner.resultFuture.cancel(true);
        }
    }
}
