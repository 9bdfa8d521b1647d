/*
 * An empty type with no fields or methods of its own.
 */
package player;

public class ReuseInfo {
}
