/*
 * Declares no members; the player keeps its current video format as one.
 */
package media;

public class Format {
}
