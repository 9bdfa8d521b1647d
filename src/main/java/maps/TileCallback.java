/*
 * Stores the last tile or error message it was given; success and error do not clear each other.
 */
package maps;

public class TileCallback {
    public Object owner;
    public Object requestId;
    public Object tile;
    public String error;

    public void success(Object tile) {
        this.tile = tile;
    }

    public void error(String message) {
        error = message;
    }
}
