/*
 * Holds the most recently assigned state object, null at first.
 */
package tracking;

public class StateTracker {
    public Object currentState;
}
