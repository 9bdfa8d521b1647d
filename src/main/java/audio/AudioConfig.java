/*
 * Has no members; its instances travel as the payload of audio events.
 */
package audio;

public class AudioConfig {
}
