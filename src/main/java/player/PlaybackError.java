/*
 * Checked exception that a player message target may throw while handling a message.
 */
package player;

public class PlaybackError extends Exception {
}
