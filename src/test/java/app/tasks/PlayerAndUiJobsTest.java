/*
 * Runs TaskRunner with many kinds against player, media, messaging and UI objects under
 * Robolectric, and checks the effects through a shared seen list. The dispatcher helper hooks both
 * player and analytics listeners into seen, appending flag then event, so index 0 holds a flag and
 * index 1 its payload. The refresh helper builds a StreamingPeriod whose listener appends
 * duration, seekable and live, then runs a kind-1 task with a seekable position map. JUnit creates
 * a new instance per test, so each test gets a fresh PlayerImpl and seen list.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.*;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.*;
import audio.*;
import backpress.BackDispatcher;
import events.EventDispatcher;
import extractor.*;
import items.ItemController;
import java.util.*;
import media.*;
import messaging.IntentHandler;
import metadata.StreamHeaders;
import metering.ValueListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import player.*;
import recycler.*;
import source.*;
import typeface.TypefaceReceiver;
import util.StatusMonitor;
import work.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndUiJobsTest {
    /**
     * Sentinel duration used in the live-stream test; it is only compared for equality.
     */
    private static final long UNSET = -9223372036854775807L;
    private final List<Object> seen = new ArrayList<>();
    private final PlayerImpl player = new PlayerImpl();

    private EventDispatcher dispatcher(Handler handler) {
        ComponentListener listener = new ComponentListener();
        listener.player = player;
        // Each call adds another pair of listeners, so calling dispatcher twice in one test would
        // record every event twice.
        player.listeners.add((flag, event) -> seen.addAll(List.of(flag, event)));
        player.analytics.listeners.add((flag, event) -> seen.addAll(List.of(flag, event)));
        return new EventDispatcher(handler, listener);
    }

    private StreamingPeriod refresh(boolean headers, boolean prepared, boolean lengthKnown, long durationUs) {
        StreamingPeriod period = new StreamingPeriod();
        period.headers = headers ? new StreamHeaders() : null;
        period.prepared = prepared;
        period.lengthKnown = lengthKnown;
        // Appends the three reported values in order, so seen reads duration, seekable, live.
        period.listener = (duration, seekable, live) -> seen.addAll(List.of(duration, seekable, live));
        // Kind 1 takes the period and a map that reports the given duration and seekability true
        // on every call.
        new TaskRunner(period, 1, new PositionMap() {
            public long getDurationUs() { return durationUs; }
            public boolean isSeekable() { return true; }
        }).run();
        return period;
    }

    @Test
    public void typefaceReachesReceiver() {
        // Kind 0 hands the typeface to the receiver; using seen::add as the receiver makes the
        // delivery observable.
        new TaskRunner((TypefaceReceiver) seen::add, 0, Typeface.DEFAULT).run();
        assertEquals(List.of(Typeface.DEFAULT), seen);
    }

    @Test
    public void positionMapWithoutHeadersIsKeptAndFinishesPrepare() {
        // No headers and not yet prepared: the map is expected to be kept as is and prepare to
        // finish, reporting 1000, seekable true and live false.
        StreamingPeriod period = refresh(false, false, false, 1000L);
        assertTrue(period.positionMap.isSeekable() && period.prepared);
        assertEquals(List.of(1000L, true, false), seen);
    }

    @Test
    public void headersSwapInUnseekableMapAndLiveNeedsUnknownLength() {
        // With headers present, the map is expected to be swapped for an UnseekablePositionMap and
        // dataType set to 7. The listener is expected to get the duration, true and live true.
        StreamingPeriod period = refresh(true, true, false, UNSET);
        assertTrue(period.positionMap instanceof UnseekablePositionMap);
        assertEquals(List.of(UNSET, true, true), seen);
        assertEquals(7, period.dataType);
        // Only lengthKnown changes here, and live is expected to come out false.
        assertFalse(refresh(true, true, true, UNSET).live);
    }

    @Test
    public void videoSizeIsStoredAndSent() {
        VideoSize size = new VideoSize();
        // Kind 3 with a VideoSize: the size is expected on the player and in a SizeEvent sent
        // under flag 25.
        new TaskRunner(dispatcher(null), 3, size).run();
        assertSame(size, player.videoSize);
        assertSame(size, ((SizeEvent) seen.get(1)).size);
        assertEquals(25, seen.get(0));
    }

    @Test
    public void formatIsStoredAndReportedAtReadingPeriod() {
        PeriodId reading = new PeriodId("p", false);
        // Setting the reading period first lets the test check which period the analytics event is
        // attributed to.
        player.analytics.mediaPeriodQueue.readingPeriod = reading;
        Format format = new Format();
        // This constructor takes the format and a ReuseInfo. The format is expected on the player
        // and an analytics event under flag 1017 with the reading period's event time.
        new TaskRunner(dispatcher(null), format, new ReuseInfo()).run();
        assertSame(format, player.videoFormat);
        assertSame(reading, player.analytics.eventTimes.get(1017).periodId);
    }

    @Test
    public void countersAreSentAndFormatCleared() {
        DecoderStats counters = new DecoderStats();
        player.videoFormat = new Format();
        // Kind 5 is expected to send the counters under flag 1020 and to clear the stored video
        // format.
        new TaskRunner(dispatcher(null), 5, counters).run();
        assertEquals(1020, seen.get(0));
        assertSame(counters, ((CountersEvent) seen.get(1)).counters);
        assertNull(player.videoFormat);
    }

    @Test
    public void seekEventIsSent() {
        // Kind 26 with counters is expected to send flag 1013.
        new TaskRunner(dispatcher(null), 26, new DecoderStats()).run();
        assertEquals(1013, seen.get(0));
    }

    private PlaybackUpdate update(int acks, Timeline timeline, boolean subPeriod) {
        PlaybackUpdate update = new PlaybackUpdate();
        update.operationAcks = acks;
        update.hasDiscontinuity = true;
        update.discontinuityReason = 4;
        // Every update carries a discontinuity with reason 4 and a requested position of 2,000,000
        // us in period a; only the ack count and sub-period flag vary.
        update.playbackInfo = new PlaybackState(timeline, new PeriodId("a", subPeriod), 2_000_000L, 0L);
        return update;
    }

    private PlaylistTimeline playlist() {
        Period period = new Period();
        period.uid = "a";
        period.positionInWindowUs = 500_000L;
        // One holder per child timeline; the state-check test removes it to force a mismatch.
        player.sourceHolders.add(new SourceHolder());
        // Registers the seen listeners so later events can be checked.
        dispatcher(null);
        return new PlaylistTimeline(new Timeline(period));
    }

    @Test
    public void pendingAcksOnlyRecordTheDiscontinuity() {
        PlaybackState before = player.playbackInfo;
        player.pendingOperationAcks = 2;
        // With 2 acks pending and 1 acknowledged, the update is expected only to record the
        // discontinuity and reason 4, leaving playbackInfo and seen unchanged.
        new TaskRunner(player, 24, update(1, playlist(), false)).run();
        assertTrue(player.pendingDiscontinuity);
        assertEquals(4, player.pendingDiscontinuityReason);
        assertSame(before, player.playbackInfo);
        assertTrue(seen.isEmpty());
    }

    @Test
    public void changedPeriodReportsWindowPositionAndSubPeriodTheRequestedOne() {
        PlaylistTimeline timeline = playlist();
        PlaybackUpdate update = update(0, timeline, false);
        // The child timeline is expected in the single SourceHolder, and the update's state is
        // expected to become current.
        new TaskRunner(player, 24, update).run();
        assertSame(timeline.timelines[0], player.sourceHolders.get(0).timeline);
        assertSame(update.playbackInfo, player.playbackInfo);
        // Worked value: the requested 2,000,000 us plus the period's 500,000 us window position
        // gives 2,500,000 us.
        assertEquals(2_500_000L, ((DiscontinuityEvent) seen.get(1)).windowStartPositionUs);
        assertFalse(player.pendingDiscontinuity);
        // The same period as a sub-period: the event carries the requested 2,000,000 us with no
        // window offset, and its flag and payload land at indices 2 and 3.
        new TaskRunner(player, 24, update(0, timeline, true)).run();
        assertEquals(2_000_000L, ((DiscontinuityEvent) seen.get(3)).windowStartPositionUs);
    }

    @Test
    public void samePositionIsNoDiscontinuityAndEmptyTimelineResetsMasking() {
        // The old discontinuity position equals the update's requested 2,000,000 us in the same
        // period a, so no event is expected.
        player.playbackInfo = new PlaybackState(playlist(), new PeriodId("a", false), 0L, 2_000_000L);
        player.maskingWindowIndex = 3;
        player.maskingPositionMs = 9L;
        // An empty timeline is expected to reset masking to window index -1 and position 0.
        new TaskRunner(player, 24, update(0, Timeline.EMPTY, false)).run();
        assertEquals(-1, player.maskingWindowIndex);
        assertEquals(0L, player.maskingPositionMs);
        assertTrue(seen.isEmpty());
    }

    @Test(expected = IllegalStateException.class)
    public void unmatchedChildTimelinesFailTheStateCheck() {
        PlaylistTimeline timeline = playlist();
        // With no holder for the one child timeline, the update is expected to throw
        // IllegalStateException.
        player.sourceHolders.clear();
        new TaskRunner(player, 24, update(0, timeline, false)).run();
    }

    @Test
    public void messageIsMarkedProcessedEvenWhenItFails() {
        PlayerMessage message = new PlayerMessage();
        message.type = 5;
        message.target = (type, payload) -> seen.add(type);
        // Kind 25 is expected to deliver the message to its target and mark it both processed and
        // delivered.
        new TaskRunner(null, 25, message).run();
        assertEquals(List.of(5), seen);
        assertTrue(message.processed && message.delivered);
        // Reset so the second run shows that processed is set again.
        message.processed = false;
        message.target = (type, payload) -> { throw new PlaybackError(); };
        // With a throwing target, the PlaybackError is expected wrapped in a RuntimeException,
        // with processed still set afterwards.
        Exception thrown = assertThrows(RuntimeException.class, () -> new TaskRunner(null, 25, message).run());
        assertTrue(thrown.getCause() instanceof PlaybackError && message.processed);
    }

    @Test
    public void audioConfigIsPostedOnlyWithAHandler() {
        AudioRenderer renderer = new AudioRenderer();
        H_2 holder = new H_2();
        holder.n = renderer;
        AudioConfig config = new AudioConfig();
        renderer.eventDispatcher = dispatcher(null);
        // With a dispatcher that has no handler this run is expected to do nothing, since seen is
        // still empty after both runs.
        new TaskRunner(holder, 27, config).run();
        // Same listener with a main-looper handler: the event is posted, so nothing arrives until
        // the looper is idled.
        renderer.eventDispatcher = new EventDispatcher(new Handler(Looper.getMainLooper()), renderer.eventDispatcher.listener);
        new TaskRunner(holder, 27, config).run();
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, flag 1031 with the config arrives once, from the handler run alone.
        assertEquals(List.of(1031, config), seen);
    }

    @Test
    public void intentReachesHandler() {
        Intent intent = new Intent();
        // Kind 14 is expected to hand the intent to the handler.
        new TaskRunner((IntentHandler) seen::add, 14, intent).run();
        assertEquals(List.of(intent), seen);
    }

    @Test
    public void fragmentViewLeavesTransitionAndAnimationCompletes() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(container.getContext());
        f_2 fragment = new f_2();
        fragment.view = view;
        fragment.b = new g_2();
        container.addView(view);
        // Removing a view during a transition keeps it as a disappearing child, so the kind-17
        // task is expected to end that and leave the view without a parent.
        container.startViewTransition(view);
        container.removeView(view);
        new TaskRunner(container, 17, fragment).run();
        assertTrue(view.getParent() == null && fragment.b.completed);
    }

    @Test
    public void dispatcherGetsActivityBackInvoker() {
        A_2 activity = Robolectric.buildActivity(A_2.class).setup().get();
        BackDispatcher dispatcher = new BackDispatcher();
        // Kind 19 is expected to store the activity's OnBackInvokedDispatcher in the
        // BackDispatcher.
        new TaskRunner(activity, 19, dispatcher).run();
        assertSame(activity.getOnBackInvokedDispatcher(), dispatcher.dispatcher);
    }

    @Test
    public void listenerGetsMonitorValue() {
        // Kind 21 is expected to read the monitor's value, 42, and pass it to the listener.
        new TaskRunner((StatusMonitor) () -> 42, 21, (ValueListener) seen::add).run();
        assertEquals(List.of(42), seen);
    }

    @Test
    public void onlyItemAtHolderPositionIsActivated() {
        ItemBinder binder = new ItemBinder();
        binder.host = new Host();
        binder.host.owner = new ItemOwner();
        List<ItemController> items = ((ItemOwner) binder.host.owner).container.items;
        items.addAll(List.of(new ItemController(), new ItemController(), new ItemController()));
        ItemHolder holder = new ItemHolder();
        // Position 1 selects the middle of three controllers; the other two must stay inactive.
        holder.position = 1;
        // Kind 28 reaches the controllers through host, owner and container.
        new TaskRunner(binder, 28, holder).run();
        assertTrue(!items.get(0).active && items.get(1).active && !items.get(2).active);
    }
}
