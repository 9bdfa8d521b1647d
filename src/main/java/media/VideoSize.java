/*
 * Declares no members; the player stores the latest video size as one.
 */
package media;

public class VideoSize {
}
