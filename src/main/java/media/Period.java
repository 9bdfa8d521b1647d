/*
 * Mutable period record: a uid and its position in the window, in microseconds.
 */
package media;

public class Period {
    public Object uid;
    public long positionInWindowUs;
}
