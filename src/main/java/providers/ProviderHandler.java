/*
 * Callback handed a Provider to act on.
 */
package providers;

public interface ProviderHandler {
    void handle(Provider provider);
}
