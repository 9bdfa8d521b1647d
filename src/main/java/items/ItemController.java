/*
 * Holds one active flag, which setActive overwrites.
 */
package items;

public class ItemController {
    public boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
