/*
 * Callback notified with each new state object.
 */
package listening;

public interface StateListener {
    void onStateChanged(Object state);
}
