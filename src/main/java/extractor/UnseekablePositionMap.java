/*
 * Returns the duration given at construction and reports seeking as impossible on every call.
 */
package extractor;

public class UnseekablePositionMap implements PositionMap {
    private final long durationUs;

    public UnseekablePositionMap(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }
}
