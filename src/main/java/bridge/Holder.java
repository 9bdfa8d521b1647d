/*
 * Keeps two untyped values and builds a new Codec on every codec call.
 */
package bridge;

import channels.Codec;

public class Holder {
    public Object first;
    public Object second;

    public Codec codec() {
        return new Codec();
    }
}
