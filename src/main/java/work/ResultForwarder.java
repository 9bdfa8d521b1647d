/*
 * Pairs a SettableResult with a Source that computes a value.
 */
package work;

import futures.SettableResult;

public class ResultForwarder {
    public interface Source {
        Object compute();
    }

    public SettableResult result;
    public Source source;
}
