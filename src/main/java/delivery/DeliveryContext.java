/*
 * Pairs a backend name with a priority; withPriority returns a copy with the new priority and
 * leaves this one unchanged.
 */
package delivery;

import priority.Priority;

public class DeliveryContext {
    public final String backend;
    public final Priority priority;

    public DeliveryContext(String backend, Priority priority) {
        this.backend = backend;
        this.priority = priority;
    }

    public DeliveryContext withPriority(Priority priority) {
        return new DeliveryContext(backend, priority);
    }
}
