/*
 * Declares no members; a SettableResult can complete with one.
 */
package outcomes;

public class RetryOutcome {
}
