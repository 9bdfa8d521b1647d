/*
 * Shares one instance of a Codec subclass that adds no behaviour of its own.
 */
package maps;

import channels.Codec;

public class MapsCodec extends Codec {
    public static final MapsCodec INSTANCE = new MapsCodec();
}
