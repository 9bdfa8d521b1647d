package audio;

import analytics.AnalyticsCollector;

import events.EventDispatcher;

/** Sends an audio config to the player's analytics as event 1031 (audio track initialized). */
public class AudioEventTask implements Runnable {
    private final EventDispatcher dispatcher;
    private final AudioConfig config;

    public AudioEventTask(EventDispatcher dispatcher, AudioConfig config, int kind) {
        this.dispatcher = dispatcher;
        this.config = config;
    }

    /**
     * The event time is taken from the queue's reading period when the task runs, not when it is
     * built.
     */
    @Override
    public void run() {
        // Reaches analytics through the dispatcher's listener and its player, so both must be set
        // before run.
        AnalyticsCollector collector = dispatcher.listener.player.analytics;
        collector.send(collector.readingEventTime(), 1031, config);
    }
}
