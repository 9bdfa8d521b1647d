/*
 * Declares no members; a streaming period holds either one or null.
 */
package metadata;

public class StreamHeaders {
}
