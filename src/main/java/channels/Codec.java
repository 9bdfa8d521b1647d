package channels;

/** The standard message codec: lists, strings and numbers are handed on as they are. */
public class Codec {
    public Object encode(Object message) {
        return message;
    }
}
