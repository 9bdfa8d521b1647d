/*
 * Holds what is known about a stream's length, liveness and seekability. maybeFinishPrepare
 * reports these to the listener once a position map exists.
 */
package source;

import extractor.PositionMap;

import metadata.StreamHeaders;

public class StreamingPeriod {
    public interface Listener {
        void onSourceInfoRefreshed(long durationUs, boolean seekable, boolean live);
    }

    public StreamHeaders headers;
    public PositionMap positionMap;
    public long durationUs;
    public boolean live;
    public boolean lengthKnown;
    public int dataType;
    public boolean prepared;
    public Listener listener;

    public void maybeFinishPrepare() {
        // Returns while no map is set, and once prepared is true, so repeated calls report nothing
        // until prepared is reset.
        if (positionMap == null || prepared) {
            return;
        }
        prepared = true;
        // Seekability is read from the map at report time, and the listener must already be set.
        listener.onSourceInfoRefreshed(durationUs, positionMap.isSeekable(), live);
    }
}
