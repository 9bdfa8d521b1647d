/*
 * Declares no members; its identity alone keys running work in a Processor.
 */
package processing;

public class WorkToken {
}
