// Stand-in for WorkManager's constraint-tracking worker: only its lock, flag and result.
package androidx.work.impl.workers;

import futures.SettableResult;

public class ConstraintTrackingWorker {
    public final Object s = new Object();
    public boolean t;
    public final SettableResult u = new SettableResult();
}
