/*
 * Marker interface with no methods; any object can implement it.
 */
package providers;

public interface Provider {
}
