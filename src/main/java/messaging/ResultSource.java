/*
 * Produces a value on demand and may throw any checked exception.
 */
package messaging;

public interface ResultSource {
    Object call() throws Exception;
}
