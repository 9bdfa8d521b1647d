/*
 * An empty type; it declares no fields, constructors or methods.
 */
package maps;

public class TilePoint {
}
