/*
 * Reports a current integer value each time it is asked.
 */
package util;

public interface StatusMonitor {
    int currentValue();
}
