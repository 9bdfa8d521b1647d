/*
 * checkState throws an IllegalStateException with no message when its condition is false; logError
 * writes to Android's error log along with the throwable.
 */
package util;

import android.util.Log;

public final class Diagnostics {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
