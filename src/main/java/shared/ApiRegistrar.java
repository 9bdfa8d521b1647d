/*
 * Holds an untyped messenger and channel suffix, both null until set.
 */
package shared;

public class ApiRegistrar {
    public Object messenger;
    public Object channelSuffix;
}
