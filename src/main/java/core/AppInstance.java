/*
 * Keeps a process-wide registry of instances by name: constructing one registers it, getInstance
 * looks it up and delete removes it.
 */
package core;

import java.util.concurrent.ConcurrentHashMap;

public class AppInstance {
    private static final ConcurrentHashMap<String, AppInstance> INSTANCES = new ConcurrentHashMap<>();

    public final String name;

    public AppInstance(String name) {
        this.name = name;
        // A second instance with the same name replaces the first in the map.
        INSTANCES.put(name, this);
    }

    public static AppInstance getInstance(String name) {
        AppInstance instance = INSTANCES.get(name);
        // Unknown or deleted names throw here rather than return null.
        if (instance == null) {
            throw new IllegalStateException("No instance named " + name);
        }
        return instance;
    }

    public void delete() {
        INSTANCES.remove(name);
    }
}
