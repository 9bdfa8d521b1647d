/*
 * Owns a container whose list of item controllers is final, while callers may freely change the
 * list's contents.
 */
package recycler;

import items.ItemController;

import java.util.ArrayList;
import java.util.List;

public class ItemOwner {
    public static class Container {
        public final List<ItemController> items = new ArrayList<>();
    }

    public final Container container = new Container();
}
