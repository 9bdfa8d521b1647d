/*
 * Packs an integer selector, a target object and an argument into a Runnable, so one class can
 * carry many small deferred actions to executors, handlers and threads. run() switches on kind and
 * casts target and argument to the types that branch expects, so whoever builds an instance must
 * pair each kind with matching objects or a ClassCastException follows. The branches update player
 * state and analytics, send messages over named channels, complete futures, task completions and
 * latches, notify listeners and wire a one-shot provider. Three of the longer branches are split
 * into private helpers at the end. The runner itself holds only its three final fields, but most
 * branches mutate the objects they reach.
 */
package app.tasks;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import analytics.SimpleEvent;

import audio.AudioConfig;
import audio.AudioEventTask;
import audio.AudioRenderer;

import backpress.BackDispatcher;
import backpress.BackSupport;

import bridge.Holder;

import channels.CallChannel;
import channels.Codec;
import channels.Messenger;

import collections.Lists;

import concurrent.PendingResult;

import core.AppInstance;

import delivery.DeliveryContext;
import delivery.DeliveryRuntime;

import engine.Engine;

import events.EventDispatcher;

import executor.CallbackExecutor;

import extractor.PositionMap;
import extractor.UnseekablePositionMap;

import futures.CancelledState;
import futures.SettableResult;

import injection.Injector;

import items.ItemController;

import lazy.DeferredProvider;

import listening.StateListener;

import loader.BundleLoader;

import maps.MapsCodec;
import maps.TileCallback;
import maps.TilePoint;

import media.Format;
import media.Period;
import media.Timeline;
import media.VideoSize;

import messaging.IntentHandler;
import messaging.MessageChannel;
import messaging.ResultSource;

import metadata.StreamHeaders;

import metering.ValueListener;

import outcomes.RetryOutcome;

import player.ComponentListener;
import player.CountersEvent;
import player.DecoderStats;
import player.PlaybackError;
import player.PlaybackState;
import player.PlaybackUpdate;
import player.PlayerImpl;
import player.PlayerMessage;
import player.PlaylistTimeline;
import player.ReuseInfo;
import player.SizeEvent;
import player.SourceHolder;

import priority.Priority;

import processing.ExecutionListener;
import processing.Processor;
import processing.WorkRunner;
import processing.WorkToken;

import providers.Provider;
import providers.ProviderHandler;

import recycler.ItemBinder;
import recycler.ItemHolder;
import recycler.ItemOwner;

import replies.ReplyHandler;

import scheduling.StopScheduler;

import shared.ApiRegistrar;
import shared.Tuple;
import shared.WorkId;

import source.StreamingPeriod;

import tasks.TaskCompletion;

import tracking.StateTracker;

import typeface.TypefaceReceiver;

import upload.UploadManager;

import util.Diagnostics;
import util.StatusMonitor;

import webview.ChannelApi;
import webview.ReplyAdapter;
import webview.ResultCallback;
import webview.ScriptChannel;

import work.Host;
import work.ResultForwarder;
import work.SerialExecutor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.fragment.app.A_2;
import androidx.fragment.app.H_2;
import androidx.fragment.app.f_2;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import vn.hunghd.flutterdownloader.DownloadWorker;

/** Runnable that performs one of several small tasks, selected by {@code kind}. */
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own cases and every other value falls
     * to the default provider branch.
     */
    public final int kind;
    /**
     * Receiver of the action; its type depends on kind, and for kind 8 it is the name string
     * passed to AppInstance.getInstance.
     */
    public final Object target;
    /**
     * Second input whose type also depends on kind, such as a latch, format, position map or task
     * completion.
     */
    public final Object argument;

    public TaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // The reuse info is accepted but not kept.
    public TaskRunner(EventDispatcher player, Format format, ReuseInfo reuseInfo) {
        // Fixing kind to 4 makes run() store the format as the player's video format and then
        // report it to analytics.
        this.kind = 4;
        this.target = player;
        this.argument = format;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
            {
                TypefaceReceiver receiver = (TypefaceReceiver) target;
                // Hands the typeface straight to the receiver on whatever thread runs this task.
                receiver.onTypeface((Typeface) argument);
                return;
            }

            case 1:
            {
                StreamingPeriod mediaPeriod = (StreamingPeriod) target;
                StreamHeaders headers = mediaPeriod.headers;
                PositionMap newPositionMap = (PositionMap) argument;

                // The new position map is used as given only when headers is null; otherwise it is
                // replaced by an UnseekablePositionMap built with the same constant that is
                // compared against below.
                mediaPeriod.positionMap = (headers == null) ? newPositionMap : new UnseekablePositionMap(-9223372036854775807L);
                mediaPeriod.durationUs = newPositionMap.getDurationUs();
                // Live is true only when the length is not known and the new map's duration equals
                // that constant; a known length or any other duration gives false.
                mediaPeriod.live = !mediaPeriod.lengthKnown && newPositionMap.getDurationUs() == -9223372036854775807L;
                // The data type follows the live flag: 7 when live, 1 otherwise.
                mediaPeriod.dataType = mediaPeriod.live ? 7 : 1;

                // A prepared period pushes the refreshed duration, seekability and live flag to
                // its listener; an unprepared one gets another chance to finish preparing instead.
                if (mediaPeriod.prepared) {
                    mediaPeriod.listener.onSourceInfoRefreshed(mediaPeriod.durationUs, newPositionMap.isSeekable(), mediaPeriod.live);
                } else {
                    mediaPeriod.maybeFinishPrepare();
                }
                return;
            }

            case 2:
            {
                final UploadManager uploadManager = (UploadManager) target;

                try {
                    Holder transport = uploadManager.transport;
                    // The delivery context from the first slot of the transport holder is copied
                    // at the highest priority before the upload is started.
                    DeliveryContext deliveryContext = ((DeliveryContext) transport.first).withPriority(Priority.HIGHEST);
                    DeliveryRuntime.getInstance().uploader.upload(deliveryContext, 1);
                } catch (Exception ex) {
                    // Failures are ignored; the latch is released either way.
                }

                final CountDownLatch latch = (CountDownLatch) argument;
                // Counting down after the try block means a thread waiting on this latch is
                // released whether or not the upload call threw.
                latch.countDown();
                return;
            }

            case 3:
            {
                final EventDispatcher dispatcher = (EventDispatcher) target;
                PlayerImpl impl = dispatcher.listener.player;
                // The new size is stored on the player before listeners hear about it, so a
                // listener that reads the player sees the same size as the event.
                VideoSize size = impl.videoSize = (VideoSize) argument;
                SizeEvent event = new SizeEvent(size);
                // Event code 25 carries a SizeEvent that wraps the new size.
                impl.listeners.sendEvent(25, event);
                return;
            }

            case 4:
            {
                EventDispatcher dispatcher = (EventDispatcher) target;
                ComponentListener componentListener = dispatcher.listener;
                Format format = (Format) argument;
                PlayerImpl impl = componentListener.player;
                // The format is recorded before the analytics event is sent, so anything handling
                // event 1017 can read the new format from the player.
                impl.videoFormat = format;
                AnalyticsCollector collector = impl.analytics;
                collector.send(collector.readingEventTime(), 1017, new SimpleEvent(29));
                return;
            }

            case 5:
            {
                final EventDispatcher dispatcher = (EventDispatcher) target;
                final DecoderStats counters = (DecoderStats) argument;
                // Empty lock round-trip on the counters object.
                synchronized (counters) {
                }

                ComponentListener componentListener = dispatcher.listener;
                PlayerImpl player = componentListener.player;
                AnalyticsCollector collector = player.analytics;
                EventTime eventTime = collector.eventTimeFor(collector.mediaPeriodQueue.readingPeriod);
                // The counters go out as event 1020 against the reading period's event time, and
                // only afterwards is the stored video format cleared.
                collector.send(eventTime, 1020, new CountersEvent(eventTime, counters, 1));
                player.videoFormat = null;
                return;
            }

            case 6:
            {
                final DownloadWorker downloadWorker = (DownloadWorker) target;
                final Context context = (Context) argument;

                // The static lock M serialises engine creation, so concurrent workers build the
                // shared engine O at most once.
                synchronized (DownloadWorker.M) {
                    if (DownloadWorker.O == null) {
                        SharedPreferences prefs = context.getSharedPreferences("vn.hunghd.downloader.pref", Context.MODE_PRIVATE);
                        // The callback handle is read from private preferences, with 0L used when
                        // the key is missing.
                        long handle = prefs.getLong("callback_dispatcher_handle_key", 0L);

                        // O is assigned before the callback lookup, so a later call finds it
                        // non-null and skips this whole block, whether or not the lookup
                        // succeeded.
                        DownloadWorker.O = new Engine(downloadWorker.n, null, false);
                        FlutterCallbackInformation info = FlutterCallbackInformation.lookupCallbackInformation(handle);
                        if (info == null) {
                            // When no callback information exists for the handle, the message goes
                            // to u and the method returns before any channel is created for this
                            // worker.
                            downloadWorker.u("Fatal: failed to find callback");
                            return;
                        }

                        final String appBundlePath = (String) ((BundleLoader) Injector.instance().loader).settings.bundlePath;
                        final AssetManager assets = downloadWorker.n.getAssets();
                        Engine engine = DownloadWorker.O;
                        if (engine != null) {
                            CallbackExecutor binaryMessenger = engine.executor;
                            if (binaryMessenger != null) {
                                // The asset manager, bundle path and callback information are
                                // handed to the engine's executor as one Tuple, and only when both
                                // engine and executor are present.
                                binaryMessenger.execute(new Tuple(assets, appBundlePath, info, 2));
                            }
                        }
                    }
                }

                Engine engine = DownloadWorker.O;
                CallbackExecutor executor = engine.executor;
                // Every run builds a new channel on the shared engine's executor and stores it in
                // v, replacing any earlier one.
                CallChannel backgroundChannel = new CallChannel(executor, "vn.hunghd/downloader_background");
                downloadWorker.v = backgroundChannel;
                // The worker becomes the handler, so calls arriving on the background channel are
                // handled by this worker.
                backgroundChannel.setHandler(downloadWorker);
                return;
            }

            case 7:
            {
                final CallChannel methodChannel = ((DownloadWorker) target).v;
                // Nothing is sent until a kind 6 run has stored a channel in v; until then the
                // argument list is dropped.
                if (methodChannel != null) {
                    methodChannel.invoke("", (ArrayList) argument, null);
                }
                return;
            }

            case 8:
            {
                final String appName = (String) target;
                final TaskCompletion tcs = (TaskCompletion) argument;

                try {
                    AppInstance firebaseApp = AppInstance.getInstance(appName);
                    try {
                        // Only an IllegalStateException from delete is swallowed; the completion
                        // still receives a null result afterwards.
                        firebaseApp.delete();
                    } catch (IllegalStateException unused) {
                        // An IllegalStateException from delete() is ignored.
                    }
                    tcs.setResult(null);
                } catch (Exception e) {
                    // Any other exception, including one from getInstance when no instance exists
                    // under that name, fails the completion.
                    tcs.setException(e);
                }
                return;
            }

            case 9:
            {
                final Intent originalIntent = (Intent) target;
                final CountDownLatch latch = (CountDownLatch) argument;

                FlutterFirebaseMessagingBackgroundService.v.P(originalIntent, latch);
                return;
            }

            case 10:
            {
                final TileCallback callback = (TileCallback) target;
                Tuple owner = (Tuple) callback.owner;
                ApiRegistrar registrar = (ApiRegistrar) owner.second;

                final long requestId = (long) callback.requestId;
                // The channel name is the fixed tile-request name with the registrar's suffix
                // appended, so each registrar gets its own channel.
                String channel = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile"
                                 + (String) registrar.channelSuffix;

                MessageChannel messageChannel = new MessageChannel(
                        (Messenger) registrar.messenger,
                        channel, MapsCodec.INSTANCE, null);

                TilePoint point = (TilePoint) argument;

                // The arguments go in the order owner's first slot, tile point, request id, and
                // the list is copied into an ArrayList before sending.
                List args = Arrays.asList(
                        (String) owner.first,
                        point, requestId);

                messageChannel.send(
                        new ArrayList<Object>(args),
                        new ReplyHandler(callback, 5, channel));
                return;
            }

            case 11:
            {
                final Processor processor = (Processor) target;
                final WorkId workId = (WorkId) argument;
                // Listeners are notified while holding the processor's lock, so the list cannot
                // change through code that uses that lock during the loop; each gets false as its
                // second argument.
                synchronized (processor.lock) {
                    for (ExecutionListener listener : processor.listeners) {
                        listener.onExecuted(workId, false);
                    }
                }
                return;
            }

            case 12:
            {
                final WorkRunner runner = (WorkRunner) target;
                final SettableResult innerFuture = (SettableResult) argument;

                Object state = runner.resultFuture.state;
                // The inner future is cancelled with interruption only when the outer result is
                // already in the cancelled state; otherwise this run does nothing.
                if (state instanceof CancelledState) {
                    innerFuture.cancel(true);
                }
                return;
            }

            case 13:
            {
                StopScheduler scheduler = (StopScheduler) target;
                WorkToken token = (WorkToken) argument;
                // Stops the work for this token, passing 3 as the second argument.
                scheduler.launcher.stopWork(token, 3);
                return;
            }

            case 14:
            {
                IntentHandler handler = (IntentHandler) target;
                handler.handle((Intent) argument);
                return;
            }

            case 15:
            {
                final TaskCompletion completion = (TaskCompletion) argument;
                ResultSource source = (ResultSource) target;
                try {
                    // Whatever call() returns becomes the result; an exception from call() fails
                    // the completion instead.
                    completion.setResult(source.call());
                } catch (Exception e) {
                    completion.setException(e);
                }
                return;
            }

            case 16:
            {
                // This callback is passed inside the ReplyAdapter and so receives the reply from
                // the post.
                final ResultCallback onErrorCallback = new ResultCallback(1);
                ScriptChannel scriptChannel = (ScriptChannel) target;
                ChannelApi api = scriptChannel.api;
                String message = (String) argument;
                Holder registrar = api.registrar;
                Codec codec = registrar.codec();
                Messenger messenger = (Messenger) registrar.second;
                // The channel uses the registrar's codec and the messenger from its second slot
                // under a fixed post-message name.
                MessageChannel postMessageChannel = new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        codec, null);
                // The payload is the two-element list of script channel and message text.
                postMessageChannel.send(Lists.listOf(scriptChannel, message), new ReplyAdapter(9, onErrorCallback));
                return;
            }

            case 17:
            {
                ViewGroup container = (ViewGroup) target;
                f_2 fragment = (f_2) argument;

                // The container ends the fragment view's transition first, and only then is
                // complete called on b.
                container.endViewTransition(fragment.view);
                fragment.b.complete();
                return;
            }

            case 18:
            {
                final Iterable listeners = (List) target;
                final StateTracker tracker = (StateTracker) argument;

                // currentState is read again for each listener, so a state change during the loop
                // reaches the remaining listeners with the new value.
                for (Object item : listeners) {
                    ((StateListener) item).onStateChanged(tracker.currentState);
                }
                return;
            }

            case 19:
            {
                // Registers the back dispatcher on the A_2 target through the shared helper.
                BackSupport.addObserverForBackInvoker((A_2) target, (BackDispatcher) argument);
                return;
            }

            case 20:
            {
                final ResultForwarder forwarder = (ResultForwarder) target;
                final SettableResult futureResult = (SettableResult) argument;
                Object state = forwarder.result.state;
                // A cancelled forwarding result cancels the target future; otherwise the source is
                // computed here and its value set, and an exception from compute() escapes run().
                if (!(state instanceof CancelledState)) {
                    futureResult.set(forwarder.source.compute());
                } else {
                    futureResult.cancel(true);
                }
                return;
            }

            case 21:
            {
                // The monitor's current value is read once and passed to the listener.
                int value = ((StatusMonitor) target).currentValue();
                ((ValueListener) argument).onValue(value);
                return;
            }

            case 22:
            {
                resolveConstraintFuture();
                return;
            }

            case 23:
            {
                Runnable task = (Runnable) argument;
                SerialExecutor executor = (SerialExecutor) target;
                try {
                    // The finally block schedules the next queued task even when this one throws,
                    // so the serial queue keeps moving after a failure.
                    task.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }

            case 24:
            {
                final PlayerImpl player = (PlayerImpl) target;
                final PlaybackUpdate update = (PlaybackUpdate) argument;

                // Acks are subtracted from the pending count; only when it reaches zero is the
                // update applied, e.g. 3 pending minus 2 leaves 1 and defers, and a later update
                // with 1 ack brings it to 0 and applies.
                int remainingAcks = player.pendingOperationAcks -= update.operationAcks;

                // A discontinuity is remembered across deferred updates, so one flagged by an
                // earlier update still counts when a later update finally brings the count to
                // zero.
                if (update.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }

                if (remainingAcks == 0) {
                    Timeline timeline = ((PlaybackState) update.playbackInfo).timeline;
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and the masking position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List childTimelines = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        // Child timelines are matched to source holders by index, so both lists
                        // must be the same size or checkState fails.
                        Diagnostics.checkState(childTimelines.size() == player.sourceHolders.size());
                        for (int index = 0; index < childTimelines.size(); index++) {
                            ((SourceHolder) player.sourceHolders.get(index)).timeline = (Timeline) childTimelines.get(index);
                        }
                    }
                    // Starts at the constant value, which is kept unless a position discontinuity
                    // is found below.
                    long windowStartPositionUs = -9223372036854775807L;
                    boolean positionDiscontinuity = false;
                    if (player.pendingDiscontinuity) {
                        // A position discontinuity means a different period id or a requested
                        // position that differs from the current discontinuity position.
                        positionDiscontinuity = !((PlaybackState) update.playbackInfo).periodId.equals(player.playbackInfo.periodId)
                                                || ((PlaybackState) update.playbackInfo).requestedPositionUs != player.playbackInfo.discontinuityPositionUs;
                        if (positionDiscontinuity) {
                            if (!timeline.isEmpty() && !((PlaybackState) update.playbackInfo).periodId.isSubPeriod()) {
                                PlaybackState playbackInfo = (PlaybackState) update.playbackInfo;
                                Period period = player.period;
                                // The period is filled in place, and its position in the window
                                // turns a period position into a window position, e.g. 5,000,000
                                // requested plus 1,000,000 gives 6,000,000.
                                timeline.getPeriodByUid(playbackInfo.periodId.uid, period);
                                windowStartPositionUs = playbackInfo.requestedPositionUs + period.positionInWindowUs;
                            } else {
                                // With an empty timeline or a sub-period id, the requested
                                // position is used as it is.
                                windowStartPositionUs = ((PlaybackState) update.playbackInfo).requestedPositionUs;
                            }
                        }
                    }
                    // The pending flag is cleared before updatePlaybackInfo runs, so anything that
                    // update triggers starts from a clean flag.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo((PlaybackState) update.playbackInfo, 1, positionDiscontinuity,
                             player.pendingDiscontinuityReason, windowStartPositionUs, -1);
                }
                return;
            }

            case 25:
                deliverExternalMessage();
                return;

            case 26:
                dispatchSeekEvent();
                return;

            case 27:
            {
                final AudioConfig config = (AudioConfig) argument;
                final EventDispatcher dispatcher = ((AudioRenderer) ((H_2) target).n).eventDispatcher;
                Handler handler = dispatcher.handler;
                // With no handler the audio config event is dropped; otherwise it is posted so the
                // task runs on that handler's thread.
                if (handler != null) {
                    handler.post(new AudioEventTask(dispatcher, config, 2));
                }
                return;
            }

            case 28:
            {
                final Host host = ((ItemBinder) target).host;
                final ItemHolder holder = (ItemHolder) argument;
                ItemOwner owner = (ItemOwner) host.owner;
                // The holder's position indexes the owner's item list, so it must be a valid index
                // into that list.
                ItemController controller = (ItemController) owner.container.items.get(holder.position);
                controller.setActive(true);
                return;
            }

            default:
            {
                DeferredProvider deferred = (DeferredProvider) target;
                Provider provider = (Provider) argument;
                // A delegate that is no longer EMPTY means a provider was already set, so a second
                // call is rejected.
                if (deferred.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler handler;
                // The pending handler is taken and cleared, and the delegate set, under the
                // deferred object's lock, while the handler itself is called after the lock is
                // released.
                synchronized (deferred) {
                    handler = deferred.pendingHandler;
                    deferred.pendingHandler = null;
                    deferred.delegate = provider;
                }
                handler.handle(provider);
                return;
            }
        }
    }

    /**
     * Inside lock s, a true t gives u a RetryOutcome; otherwise u is set to the inner pending
     * result.
     */
    private final void resolveConstraintFuture() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
        PendingResult innerFuture = (PendingResult) argument;
        synchronized (worker.s) {
            if (worker.t) {
                worker.u.setOutcome(new RetryOutcome());
            } else {
                worker.u.set(innerFuture);
            }
        }
    }

    private final void deliverExternalMessage() {
        PlayerMessage message = (PlayerMessage) argument;
        try {
            // Empty lock round-trip on the message object.
            synchronized (message) {
            }
            try {
                // markProcessed(true) runs in the finally block, so the message is marked
                // processed even when its handler throws.
                message.target.handleMessage(message.type, message.payload);
            } finally {
                message.markProcessed(true);
            }
        } catch (PlaybackError error) {
            // A PlaybackError is logged and then rethrown wrapped in a RuntimeException; other
            // runtime exceptions leave without being logged.
            Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error);
            throw new RuntimeException(error);
        }
    }

    private final void dispatchSeekEvent() {
        EventDispatcher dispatcher = (EventDispatcher) target;
        DecoderStats counters = (DecoderStats) argument;
        // Empty lock round-trip on the counters object.
        synchronized (counters) {
        }
        ComponentListener componentListener = dispatcher.listener;
        AnalyticsCollector collector = componentListener.player.analytics;
        // Sends event 1013 with a SimpleEvent of 27 against the reading period's event time.
        collector.send(collector.eventTimeFor(collector.mediaPeriodQueue.readingPeriod), 1013, new SimpleEvent(27));
    }
}
