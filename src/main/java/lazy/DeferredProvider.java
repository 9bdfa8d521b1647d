/*
 * Starts with an empty Provider as delegate and a pending handler that ignores whatever provider
 * it is given.
 */
package lazy;

import providers.Provider;
import providers.ProviderHandler;

public class DeferredProvider {
    public static final Provider EMPTY = new Provider() {
    };

    public Provider delegate = EMPTY;
    public ProviderHandler pendingHandler = provider -> {
    };
}
