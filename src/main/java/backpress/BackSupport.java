/*
 * Copies the dispatcher returned by the given activity's getOnBackInvokedDispatcher into the
 * BackDispatcher, overwriting any earlier value.
 */
package backpress;

import androidx.fragment.app.A_2;

public final class BackSupport {
    public static void addObserverForBackInvoker(A_2 activity, BackDispatcher dispatcher) {
        dispatcher.dispatcher = activity.getOnBackInvokedDispatcher();
    }
}
