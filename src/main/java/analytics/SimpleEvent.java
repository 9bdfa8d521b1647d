/*
 * Carries only an integer kind code, fixed when it is built.
 */
package analytics;

public class SimpleEvent {
    public final int kind;

    public SimpleEvent(int kind) {
        this.kind = kind;
    }
}
