/*
 * Declares no members; execution listeners receive one to identify work.
 */
package shared;

public class WorkId {
}
