/*
 * Holds one untyped owner object, null until assigned.
 */
package work;

public class Host {
    public Object owner;
}
