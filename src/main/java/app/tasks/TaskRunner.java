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

import logging.Tags;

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

import plugins.PluginRegistry;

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

import source.PeriodId;
import source.StreamingPeriod;

import tasks.TaskCompletion;

import tracking.StateTracker;

import typeface.TypefaceReceiver;

import upload.UploadManager;

import util.Diagnostics;
import util.Platform;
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
import androidx.work.impl.workers.ConstraintTrackingWorker;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import vn.hunghd.flutterdownloader.DownloadWorker;

/** Runnable that performs one of several small tasks, selected by {@code kind}. */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunner(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // The reuse info is accepted but not kept.
    public TaskRunner(EventDispatcher player, Format format, ReuseInfo reuseInfo) {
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
                receiver.onTypeface((Typeface) argument);
                return;
            }

            case 1:
            {
                StreamingPeriod videoPlayer = (StreamingPeriod) target;
                StreamHeaders headers = videoPlayer.headers;
                PositionMap newVideoSource = (PositionMap) argument;

                // With headers present, the incoming map is replaced by an unseekable one; the
                // duration and seekability reported below are still read from the incoming map.
                videoPlayer.positionMap = (headers == null) ? newVideoSource : new UnseekablePositionMap(-9223372036854775807L);
                videoPlayer.durationUs = newVideoSource.getDurationUs();
                // Live is assumed only when the length is not already known and the incoming map
                // reports the sentinel duration.
                videoPlayer.live = !videoPlayer.lengthKnown && newVideoSource.getDurationUs() == -9223372036854775807L;
                videoPlayer.dataType = videoPlayer.live ? 7 : 1;

                // A source that is already prepared reports the refresh to its listener; otherwise
                // the change may complete preparation.
                if (videoPlayer.prepared) {
                    videoPlayer.listener.onSourceInfoRefreshed(videoPlayer.durationUs, newVideoSource.isSeekable(), videoPlayer.live);
                } else {
                    videoPlayer.maybeFinishPrepare();
                }
                return;
            }

            case 2:
            {
                final UploadManager iAudioManager = (UploadManager) target;

                try {
                    Holder transport = iAudioManager.transport;
                    DeliveryContext deliveryContext = ((DeliveryContext) transport.first).withPriority(Priority.HIGHEST);
                    DeliveryRuntime.getInstance().uploader.upload(deliveryContext, 1);
                } catch (Exception ex) {
                    // Failures are ignored; the latch is released either way.
                }

                // The latch is counted down after the upload attempt whether or not it threw, so a
                // thread waiting on it is never left blocked by an upload failure.
                final CountDownLatch latch = (CountDownLatch) argument;
                latch.countDown();
                return;
            }

            case 3:
            {
                final EventDispatcher exoPlayer = (EventDispatcher) target;
                int apiLevel = Platform.API_LEVEL;
                PlayerImpl impl = exoPlayer.listener.player;
                VideoSize size = impl.videoSize = (VideoSize) argument;
                SizeEvent event = new SizeEvent(size);
                impl.listeners.sendEvent(25, event);
                return;
            }

            case 4:
            {
                EventDispatcher playerProxy = (EventDispatcher) target;
                int apiLevel = Platform.API_LEVEL;
                ComponentListener componentListener = playerProxy.listener;
                Format format = (Format) argument;
                PlayerImpl impl = componentListener.player;
                impl.videoFormat = format;
                AnalyticsCollector collector = impl.analytics;
                collector.send(collector.readingEventTime(), 1017, new SimpleEvent(29));
                return;
            }

            case 5:
            {
                final EventDispatcher exo = (EventDispatcher) target;
                final DecoderStats counters = (DecoderStats) argument;
                // Empty lock round-trip on the counters object.
                synchronized (counters) {
                }

                ComponentListener componentListener = exo.listener;
                int apiLevel = Platform.API_LEVEL;
                PlayerImpl inner = componentListener.player;
                AnalyticsCollector collector = inner.analytics;
                EventTime eventTime = collector.eventTimeFor((PeriodId) collector.mediaPeriodQueue.readingPeriod);
                collector.send(eventTime, 1020, new CountersEvent(eventTime, counters, 1));
                // The stored video format is cleared after the counters event is sent.
                inner.videoFormat = null;
                return;
            }

            case 6:
            {
                final DownloadWorker downloadWorker = (DownloadWorker) target;
                final Context context = (Context) argument;

                // Engine creation is serialized on this shared lock so that only the first caller
                // creates the shared engine and runs the callback lookup.
                synchronized (DownloadWorker.M) {
                    if (DownloadWorker.O == null) {
                        SharedPreferences prefs = context.getSharedPreferences("vn.hunghd.downloader.pref", 0);
                        long handle = prefs.getLong("callback_dispatcher_handle_key", 0L);

                        // The engine is stored before the callback lookup, so a failed lookup
                        // still leaves a non-null engine and later calls skip this block.
                        DownloadWorker.O = new Engine(downloadWorker.n, null, false);
                        FlutterCallbackInformation info = FlutterCallbackInformation.lookupCallbackInformation(handle);
                        if (info == null) {
                            downloadWorker.u("Fatal: failed to find callback");
                            // Returning here skips creating the background channel for this
                            // worker.
                            return;
                        }

                        final String appBundlePath = (String) ((BundleLoader) Injector.instance().loader).settings.bundlePath;
                        final AssetManager assets = downloadWorker.n.getAssets();
                        Engine engine = DownloadWorker.O;
                        if (engine != null) {
                            CallbackExecutor binaryMessenger = engine.executor;
                            if (binaryMessenger != null) {
                                binaryMessenger.execute(new Tuple(assets, appBundlePath, info, 2));
                            }
                        }
                    }
                }

                // Past the lock the shared engine is assumed to exist; its executor is read
                // without a null check.
                Engine engine = DownloadWorker.O;
                CallbackExecutor executor = engine.executor;
                CallChannel backgroundChannel = new CallChannel(executor, "vn.hunghd/downloader_background");
                downloadWorker.v = backgroundChannel;
                backgroundChannel.setHandler(downloadWorker);
                return;
            }

            case 7:
            {
                final CallChannel methodChannel = ((DownloadWorker) target).v;
                if (methodChannel != null) {
                    methodChannel.invoke("", (ArrayList) argument, null);
                }
                return;
            }

            case 8:
            {
                final String iid = (String) target;
                final TaskCompletion tcs = (TaskCompletion) argument;

                HashMap instances = PluginRegistry.instances;
                // Any failure to find or delete the instance is reported through the completion;
                // an IllegalStateException from delete() alone still counts as success.
                try {
                    AppInstance firebaseApp = AppInstance.getInstance(iid);
                    try {
                        firebaseApp.delete();
                    } catch (IllegalStateException unused) {
                        // An IllegalStateException from delete() is ignored.
                    }
                    tcs.setResult(null);
                } catch (Exception e) {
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
                Tuple backgroundResponseRegister = (Tuple) callback.owner;
                ApiRegistrar registrarReply = (ApiRegistrar) backgroundResponseRegister.second;

                // The request id is sent back with the tile so the reply can be matched to its
                // request.
                final long requestId = (long) callback.requestId;
                // The channel name is the fixed API name plus the registrar's suffix, so each
                // registrar gets its own channel.
                String channel = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile"
                                 + (String) registrarReply.channelSuffix;

                MessageChannel messageChannel = new MessageChannel(
                        (Messenger) registrarReply.messenger,
                        channel, MapsCodec.INSTANCE, null);

                TilePoint response = (TilePoint) argument;

                List args = Arrays.asList(
                        (String) backgroundResponseRegister.first,
                        response, requestId);

                messageChannel.send(
                        new ArrayList<Object>(args),
                        new ReplyHandler(callback, 5, channel));
                return;
            }

            case 11:
            {
                final Processor controller = (Processor) target;
                final WorkId newProvider = (WorkId) argument;
                // Listeners are notified while holding the processor's lock, so the listener list
                // is not changed under the loop by code that takes the same lock.
                synchronized (controller.lock) {
                    for (ExecutionListener listener : (ArrayList<ExecutionListener>) controller.listeners) {
                        listener.onExecuted(newProvider, false);
                    }
                }
                return;
            }

            case 12:
            {
                final WorkRunner callback = (WorkRunner) target;
                final SettableResult mayInterruptIfRunning = (SettableResult) argument;

                Object stateData = callback.resultFuture.state;
                // Cancellation of the outer result is forwarded to the inner one, interrupting it
                // if running; any other state leaves it alone.
                if (stateData instanceof CancelledState) {
                    mayInterruptIfRunning.cancel(true);
                }
                return;
            }

            case 13:
            {
                StopScheduler manager = (StopScheduler) target;
                WorkToken marker = (WorkToken) argument;
                manager.launcher.stopWork(marker, 3);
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
                final TaskCompletion callback = (TaskCompletion) argument;
                ResultSource remoteConfig = (ResultSource) target;
                try {
                    callback.setResult(remoteConfig.call());
                } catch (Exception e) {
                    callback.setException(e);
                }
                return;
            }

            case 16:
            {
                final ResultCallback onErrorCallback = new ResultCallback(1);
                ScriptChannel webView = (ScriptChannel) target;
                ChannelApi baseApi = webView.api;
                String messageArg = (String) argument;
                Holder registrar = baseApi.registrar;
                Codec codec = registrar.codec();
                Messenger messenger = (Messenger) registrar.second;
                MessageChannel postMessageChannel = new MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        codec, null);
                postMessageChannel.send(Lists.listOf(webView, messageArg), new ReplyAdapter(9, onErrorCallback));
                return;
            }

            case 17:
            {
                ViewGroup container = (ViewGroup) target;
                androidx.fragment.app.f_2 fragment = (androidx.fragment.app.f_2) argument;

                container.endViewTransition(fragment.view);
                androidx.fragment.app.g_2 animationOrAnimator = fragment.b;
                animationOrAnimator.complete();
                return;
            }

            case 18:
            {
                final Iterable listeners = (List) target;
                final StateTracker networkRequestBuilder = (StateTracker) argument;

                for (Object item : listeners) {
                    ((StateListener) item).onStateChanged(networkRequestBuilder.currentState);
                }
                return;
            }

            case 19:
            {
                BackSupport._access$addObserverForBackInvoker((A_2) target, (BackDispatcher) argument);
                return;
            }

            case 20:
            {
                final ResultForwarder callback = (ResultForwarder) target;
                final SettableResult futureResult = (SettableResult) argument;
                Object stateData = callback.result.state;
                // The value is computed only while the outer result is not cancelled; otherwise
                // the target is cancelled instead of being set.
                if (!(stateData instanceof CancelledState)) {
                    futureResult.set(callback.source.compute());
                } else {
                    futureResult.cancel(true);
                }
                return;
            }

            case 21:
            {
                int videoLength = ((StatusMonitor) target).currentValue();
                ((ValueListener) argument).onValue(videoLength);
                return;
            }

            case 22:
            {
                resolveConstraintFuture();
                return;
            }

            case 23:
            {
                Runnable runtimeRunnable = (Runnable) argument;
                SerialExecutor backgroundExecutor = (SerialExecutor) target;
                // The next queued task is scheduled even when this one throws, so one failing task
                // does not stall the serial queue.
                try {
                    runtimeRunnable.run();
                } finally {
                    backgroundExecutor.scheduleNext();
                }
                return;
            }

            case 24:
            {
                final PlayerImpl inner = (PlayerImpl) target;
                final PlaybackUpdate childMessage = (PlaybackUpdate) argument;

                // The acks carried by this update are subtracted first; the rest of the body runs
                // only once the count reaches exactly zero, so updates that still leave acks
                // pending only record their discontinuity.
                int remainingAcks = inner.pendingOperationAcks -= childMessage.operationAcks;

                // A discontinuity flagged by any update is remembered across updates until the
                // count reaches zero, and the latest reason overwrites earlier ones.
                if (childMessage.hasDiscontinuity) {
                    inner.pendingDiscontinuityReason = childMessage.discontinuityReason;
                    inner.pendingDiscontinuity = true;
                }

                if (remainingAcks == 0) {
                    Timeline timeoutTimelineResult = ((PlaybackState) childMessage.playbackInfo).timeline;
                    // Going from a non-empty timeline to an empty one drops the masked window
                    // index and position, since there is no window left for them to refer to.
                    if (!inner.playbackInfo.timeline.isEmpty() && timeoutTimelineResult.isEmpty()) {
                        inner.maskingWindowIndex = -1;
                        inner.maskingPositionMs = 0L;
                    }
                    if (!timeoutTimelineResult.isEmpty()) {
                        List childTimelines = Arrays.asList(((PlaylistTimeline) timeoutTimelineResult).timelines);
                        // Each child timeline is matched to a source holder by index, so the two
                        // lists must be the same length; the state check fails otherwise.
                        Diagnostics.checkState(childTimelines.size() == inner.sourceHolders.size());
                        for (int index = 0; index < childTimelines.size(); index++) {
                            ((SourceHolder) inner.sourceHolders.get(index)).timeline = (Timeline) childTimelines.get(index);
                        }
                    }
                    // This sentinel position is passed on unchanged when no position discontinuity
                    // is reported.
                    long timeCurrentMs = -9223372036854775807L;
                    boolean positionDiscontinuity = false;
                    if (inner.pendingDiscontinuity) {
                        // The position counts as discontinuous only when the period changed or the
                        // requested position differs from the recorded discontinuity position.
                        positionDiscontinuity = !((PlaybackState) childMessage.playbackInfo).periodId.equals(inner.playbackInfo.periodId)
                                                || ((PlaybackState) childMessage.playbackInfo).requestedPositionUs != inner.playbackInfo.discontinuityPositionUs;
                        if (positionDiscontinuity) {
                            if (!timeoutTimelineResult.isEmpty() && !((PlaybackState) childMessage.playbackInfo).periodId.isSubPeriod()) {
                                PlaybackState data3 = (PlaybackState) childMessage.playbackInfo;
                                PeriodId periodId = data3.periodId;
                                long requestedPosition = data3.requestedPositionUs;
                                Object uid = periodId.uid;
                                Period period = inner.period;
                                timeoutTimelineResult.getPeriodByUid(uid, period);
                                // For a top-level period, the reported position is
                                // window-relative: the requested position plus the period's offset
                                // in its window, e.g. 2_000_000 plus 500_000 gives 2_500_000.
                                timeCurrentMs = requestedPosition + period.positionInWindowUs;
                            } else {
                                timeCurrentMs = ((PlaybackState) childMessage.playbackInfo).requestedPositionUs;
                            }
                        }
                    }
                    // The flag is cleared before the update is applied so that the next batch of
                    // acks starts without a pending discontinuity.
                    inner.pendingDiscontinuity = false;
                    inner.updatePlaybackInfo((PlaybackState) childMessage.playbackInfo, 1, positionDiscontinuity,
                             inner.pendingDiscontinuityReason, timeCurrentMs, -1);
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
                final AudioConfig callback = (AudioConfig) argument;
                // The audio event is dropped when the dispatcher has no handler.
                final EventDispatcher exoPlayer = ((AudioRenderer) ((H_2) target).n).eventDispatcher;
                Handler handler = exoPlayer.handler;
                if (handler != null) {
                    handler.post(new AudioEventTask(exoPlayer, callback, 2));
                }
                return;
            }

            case 28:
            {
                final Host exoPlayer2 = ((ItemBinder) target).host;
                final ItemHolder holder = (ItemHolder) argument;
                ItemOwner lowerPlayerReference = (ItemOwner) exoPlayer2.owner;
                // The item is looked up by the holder's position, which must be in range for the
                // container's item list.
                ItemController outputManagerOffset = (ItemController) lowerPlayerReference.container.items.get(holder.position);
                outputManagerOffset.setActive(true);
                return;
            }

            default:
            {
                DeferredProvider deferred = (DeferredProvider) target;
                Provider provider = (Provider) argument;
                // A provider may be supplied only once; a second call fails before any state
                // changes.
                if (deferred.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler handler;
                // The pending handler is taken and the delegate set under the lock, while the
                // handler itself is called outside it.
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
     * Under the worker's lock: a set flag completes the worker's future with a retry outcome;
     * otherwise that future follows the inner one.
     */
    private final void resolveConstraintFuture() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
        PendingResult innerFuture = (PendingResult) argument;
        synchronized (worker.s) {
            if (worker.t) {
                SettableResult future = worker.u;
                String tag = Tags.TAG;
                future.setOutcome(new RetryOutcome());
            } else {
                worker.u.set(innerFuture);
            }
        }
    }

    /**
     * Delivers a message on the calling thread; the message is always marked processed, even when
     * its handler throws.
     */
    private final void deliverExternalMessage() {
        PlayerMessage message = (PlayerMessage) argument;
        try {
            // Lets the catch clause name the checked error type.
            if (false) {
                throw (PlaybackError) null;
            }
            // Empty lock round-trip on the message object.
            synchronized (message) {
            }
            try {
                message.target.handleMessage(message.type, message.payload);
            } finally {
                message.markProcessed(true);
            }
        } catch (PlaybackError error) {
            Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error);
            throw new RuntimeException(error);
        }
    }

    /**
     * Sends analytics event 1013 for the current reading period after synchronizing on the
     * counters.
     */
    private final void dispatchSeekEvent() {
        EventDispatcher dispatcher = (EventDispatcher) target;
        DecoderStats counters = (DecoderStats) argument;
        // Empty lock round-trip on the counters object.
        synchronized (counters) {
        }
        ComponentListener componentListener = dispatcher.listener;
        int apiLevel = Platform.API_LEVEL;
        AnalyticsCollector collector = componentListener.player.analytics;
        collector.send(collector.eventTimeFor((PeriodId) collector.mediaPeriodQueue.readingPeriod), 1013, new SimpleEvent(27));
    }
}
