/*
 * Reports a stream's duration in microseconds and whether seeking is possible.
 */
package extractor;

public interface PositionMap {
    long getDurationUs();

    boolean isSeekable();
}
