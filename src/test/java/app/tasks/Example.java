/*
 * Prints three steps through a SerialExecutor backed by a two-thread pool and blocks on a latch
 * queued after them. It then shuts the pool down and runs a kind-15 TaskRunner synchronously on
 * the main thread with a TaskCompletion.
 */
package app.tasks;

import messaging.ResultSource;

import tasks.TaskCompletion;

import work.SerialExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Queues work through a SerialExecutor, where each task runs as a kind-23 TaskRunner, then runs kind 15. */
public class Example {
    public static void main(String[] args) throws InterruptedException {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        SerialExecutor serial = new SerialExecutor(pool);
        for (String step : new String[] {"fetch", "unpack", "index"}) {
            serial.execute(() -> System.out.println("serial step " + step + " on " + Thread.currentThread().getName()));
        }
        CountDownLatch done = new CountDownLatch(1);
        // Queued behind the three steps, so the countdown that releases await runs after them.
        serial.execute(done::countDown);
        done.await();
        // shutdown lets queued and running tasks finish but accepts no new ones; without it the
        // pool threads would keep the JVM alive.
        pool.shutdown();
        System.out.println("serial queue drained");

        TaskCompletion completion = new TaskCompletion();
        // The source yields 6 * 7 = 42; the next line prints whatever result the completion then
        // holds.
        new TaskRunner((ResultSource) () -> 6 * 7, 15, completion).run();
        System.out.println("kind 15 completed with " + completion.result);
    }
}
