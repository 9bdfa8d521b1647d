/*
 * Holds one mutable event dispatcher, which callers may replace at any time.
 */
package audio;

import events.EventDispatcher;

public class AudioRenderer {
    public EventDispatcher eventDispatcher;
}
