/*
 * Holds the Host through which an item binder reaches its owner.
 */
package recycler;

import work.Host;

public class ItemBinder {
    public Host host;
}
