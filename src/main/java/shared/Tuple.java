/*
 * Immutable group of three untyped values plus an integer kind code chosen by the creator.
 */
package shared;

public class Tuple {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public Tuple(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }
}
