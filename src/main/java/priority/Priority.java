/*
 * Two delivery priority levels, DEFAULT and HIGHEST, in that ordinal order.
 */
package priority;

public enum Priority {
    DEFAULT,
    HIGHEST
}
