/*
 * Tests a family of background jobs, each started by building a TaskRunner from a target object,
 * an integer that picks the job, and one argument, then calling run() on the current thread and
 * checking the result on the objects involved. Robolectric supplies a real application Context,
 * SharedPreferences and captured logs. Tests that send platform-channel messages share two fields:
 * seen records what went out, and reply keeps the last reply callback so a test can answer
 * afterwards. Several tests touch static or singleton state, so a test that depends on that state
 * resets it first.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import bridge.Holder;
import channels.*;
import core.AppInstance;
import delivery.*;
import futures.*;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import lazy.DeferredProvider;
import listening.StateListener;
import maps.*;
import messaging.ResultSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import outcomes.RetryOutcome;
import priority.Priority;
import processing.*;
import providers.Provider;
import scheduling.StopScheduler;
import shared.*;
import tasks.TaskCompletion;
import tracking.StateTracker;
import vn.hunghd.flutterdownloader.DownloadWorker;
import webview.*;
import work.*;

@RunWith(RobolectricTestRunner.class)
public class WorkAndPluginJobsTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Object> seen = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private Messenger.Reply reply;
    /**
     * Adds the channel and then the message as two separate entries, which is why the assertions
     * expect a flat list of channel followed by message.
     */
    private final Messenger messenger = (channel, message, reply) -> {
        seen.addAll(List.of(channel, message));
        this.reply = reply;
    };

    @Test
    public void uploadAsksHighestPriorityAndAlwaysReleasesLatch() {
        upload.UploadManager manager = new upload.UploadManager();
        manager.transport = new Holder();
        manager.transport.first = new DeliveryContext("b", Priority.DEFAULT);
        CountDownLatch latch = new CountDownLatch(2);
        new TaskRunner(manager, 2, latch).run();
        List<Object> request = DeliveryRuntime.getInstance().uploader.requests.get(0);
        assertEquals(Priority.HIGHEST, ((DeliveryContext) request.get(0)).priority);
        assertEquals(1, request.get(1));
        manager.transport = null;
        new TaskRunner(manager, 2, latch).run();
        assertEquals(0, latch.getCount());
    }

    @Test
    public void downloadWorkerStartsCallbackOnlyWithSavedHandle() {
        // The engine is static, so it is cleared to keep this test independent of test order.
        DownloadWorker.O = null;
        DownloadWorker failed = new DownloadWorker(context);
        // No handle is saved yet, so no callback is found: the worker logs the fatal message and
        // gets no channel, but an engine is still created.
        new TaskRunner(failed, 6, context).run();
        assertEquals("Fatal: failed to find callback", ShadowLog.getLogsForTag("DownloadWorker").get(0).msg);
        assertTrue(failed.v == null && DownloadWorker.O != null);
        DownloadWorker.O = null;
        // commit() writes synchronously, so the next worker reads handle 9.
        context.getSharedPreferences("vn.hunghd.downloader.pref", Context.MODE_PRIVATE).edit().putLong("callback_dispatcher_handle_key", 9L).commit();
        DownloadWorker worker = new DownloadWorker(context);
        new TaskRunner(worker, 6, context).run();
        // With a handle saved, the engine's executor receives the app's asset manager and the
        // "flutter_assets" bundle path.
        Tuple callback = DownloadWorker.O.executor.callback;
        assertEquals(List.of(context.getAssets(), "flutter_assets"), List.of(callback.first, callback.second));
        assertEquals("vn.hunghd/downloader_background", worker.v.name);
        assertSame(worker, worker.v.handler);
        engine.Engine engine = DownloadWorker.O;
        // A second run with an engine already present keeps that engine and connects the worker's
        // channel to the engine's executor.
        new TaskRunner(failed, 6, context).run();
        assertSame(engine, DownloadWorker.O);
        assertSame(engine.executor, failed.v.messenger);
    }

    @Test
    public void workerChannelSendsArgumentsOnlyWhenPresent() {
        DownloadWorker worker = new DownloadWorker(context);
        new TaskRunner(worker, 7, new ArrayList<>()).run();
        worker.v = new CallChannel(messenger, "c");
        ArrayList<Object> arguments = new ArrayList<>(List.of(1));
        new TaskRunner(worker, 7, arguments).run();
        assertEquals(List.of("c", List.of("", arguments)), seen);
    }

    @Test
    public void appInstanceIsDeletedOrItsAbsenceReported() {
        new AppInstance("app");
        TaskCompletion completion = new TaskCompletion();
        completion.result = this;
        new TaskRunner("app", 8, completion).run();
        assertNull(completion.result);
        new TaskRunner("app", 8, completion).run();
        assertTrue(completion.exception instanceof IllegalStateException);
    }

    @Test
    public void backgroundServiceGetsIntentAndLatchIsReleased() {
        Intent intent = new Intent();
        CountDownLatch latch = new CountDownLatch(1);
        new TaskRunner(intent, 9, latch).run();
        assertSame(intent, FlutterFirebaseMessagingBackgroundService.v.intent);
        assertEquals(0, latch.getCount());
    }

    @Test
    public void tileRequestGoesOutOnSuffixedChannelAndReplyReachesCallback() {
        ApiRegistrar registrar = new ApiRegistrar();
        registrar.messenger = messenger;
        registrar.channelSuffix = ".s";
        TileCallback callback = new TileCallback();
        callback.owner = new Tuple("overlay", registrar, null, 0);
        callback.requestId = 7L;
        TilePoint point = new TilePoint();
        new TaskRunner(callback, 10, point).run();
        String channel = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.s";
        assertEquals(List.of(channel, List.of("overlay", point, 7L)), seen);
        reply.reply(List.of("tile"));
        assertEquals("tile", callback.tile);
        reply.reply("broken");
        assertTrue(callback.error.contains(channel));
    }

    @Test
    public void scriptMessageGoesOutAndReplyReachesCallback() {
        ScriptChannel scriptChannel = new ScriptChannel();
        scriptChannel.api = new ChannelApi();
        scriptChannel.api.registrar = new Holder();
        scriptChannel.api.registrar.second = messenger;
        new TaskRunner(scriptChannel, 16, "hi").run();
        assertEquals(List.of("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", List.of(scriptChannel, "hi")), seen);
        reply.reply(List.of("code", "bad"));
        assertEquals("bad", ((ReplyAdapter) reply).callback.error);
    }

    @Test
    public void callableValueOrErrorReachesCompletion() {
        TaskCompletion completion = new TaskCompletion();
        new TaskRunner((ResultSource) () -> "v", 15, completion).run();
        assertEquals("v", completion.result);
        new TaskRunner((ResultSource) () -> { throw new java.io.IOException(); }, 15, completion).run();
        assertTrue(completion.exception instanceof java.io.IOException);
    }

    @Test
    public void everyExecutionListenerHears() {
        Processor processor = new Processor();
        WorkId id = new WorkId();
        ExecutionListener listener = (workId, reschedule) -> seen.addAll(List.of(workId, reschedule));
        processor.listeners.addAll(List.of(listener, listener));
        new TaskRunner(processor, 11, id).run();
        assertEquals(List.of(id, false, id, false), seen);
    }

    @Test
    public void everyStateListenerGetsCurrentState() {
        StateTracker tracker = new StateTracker();
        tracker.currentState = "on";
        new TaskRunner(List.of((StateListener) seen::add, (StateListener) seen::add), 18, tracker).run();
        assertEquals(List.of("on", "on"), seen);
    }

    @Test
    public void onlyCancelledOuterResultCancelsInner() {
        WorkRunner runner = new WorkRunner();
        SettableResult inner = new SettableResult();
        new TaskRunner(runner, 12, inner).run();
        assertNull(inner.state);
        runner.resultFuture.cancel(false);
        new TaskRunner(runner, 12, inner).run();
        assertTrue(((CancelledState) inner.state).interrupted);
    }

    @Test
    public void stopSchedulerStopsRunnerWithReasonThree() {
        StopScheduler scheduler = new StopScheduler();
        scheduler.launcher = new Processor();
        WorkToken token = new WorkToken();
        WorkRunner runner = new WorkRunner();
        scheduler.launcher.runners.put(token, runner);
        new TaskRunner(scheduler, 13, token).run();
        assertEquals(3, runner.stopReason);
        assertTrue(((CancelledState) runner.resultFuture.state).interrupted);
    }

    @Test
    public void forwarderComputesOnlyWhenNotCancelled() {
        ResultForwarder forwarder = new ResultForwarder();
        forwarder.result = new SettableResult();
        forwarder.source = () -> "v";
        SettableResult target = new SettableResult();
        new TaskRunner(forwarder, 20, target).run();
        assertEquals("v", target.state);
        forwarder.result.cancel(false);
        forwarder.source = () -> { throw new AssertionError(); };
        target = new SettableResult();
        new TaskRunner(forwarder, 20, target).run();
        assertTrue(target.state instanceof CancelledState);
    }

    @Test
    public void constraintWorkerRetriesOrFollowsInnerResult() {
        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        unmet.t = true;
        new TaskRunner(unmet, 22, new SettableResult()).run();
        assertTrue(unmet.u.state instanceof RetryOutcome);
        ConstraintTrackingWorker met = new ConstraintTrackingWorker();
        SettableResult inner = new SettableResult();
        new TaskRunner(met, 22, inner).run();
        assertNull(met.u.state);
        inner.set("done");
        assertEquals("done", met.u.state);
    }

    @Test
    public void serialExecutorRunsInOrderOneAtATimePastFailures() {
        ArrayDeque<Runnable> backing = new ArrayDeque<>();
        SerialExecutor executor = new SerialExecutor(backing::add);
        executor.execute(() -> seen.add("a"));
        executor.execute(() -> { throw new IllegalStateException(); });
        executor.execute(() -> seen.add("c"));
        assertEquals(1, backing.size());
        while (!backing.isEmpty()) {
            try {
                backing.poll().run();
            } catch (IllegalStateException expected) {
                seen.add("failed");
            }
        }
        assertEquals(List.of("a", "failed", "c"), seen);
    }

    @Test
    public void providerIsGivenOnlyOnce() {
        DeferredProvider deferred = new DeferredProvider();
        deferred.pendingHandler = seen::add;
        Provider provider = new Provider() { };
        new TaskRunner(deferred, 99, provider).run();
        assertEquals(List.of(provider), seen);
        assertThrows(IllegalStateException.class, () -> new TaskRunner(deferred, 99, new Provider() { }).run());
        assertSame(provider, deferred.delegate);
    }
}
