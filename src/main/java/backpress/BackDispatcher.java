/*
 * Holds an Android OnBackInvokedDispatcher, null until something assigns it.
 */
package backpress;

import android.window.OnBackInvokedDispatcher;

public class BackDispatcher {
    public OnBackInvokedDispatcher dispatcher;
}
