/*
 * Receives integer values, one call per value.
 */
package metering;

public interface ValueListener {
    void onValue(int value);
}
