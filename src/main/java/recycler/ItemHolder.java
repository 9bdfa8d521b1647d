/*
 * Holds one mutable position int, zero by default.
 */
package recycler;

public class ItemHolder {
    public int position;
}
