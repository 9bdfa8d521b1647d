/*
 * Wraps each command in a kind-23 TaskRunner that also receives this executor, and queues it. When
 * no task is active, the head of the queue is passed to the backing executor. Both methods lock
 * this object.
 */
package work;

import app.tasks.TaskRunner;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs its tasks one at a time, in order, on a backing executor. */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add(new TaskRunner(this, 23, command));
        // While active is set, execute only queues; the queue moves on only when scheduleNext is
        // called again.
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        // On an empty queue poll returns null, which clears active so the next execute starts work
        // at once.
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
