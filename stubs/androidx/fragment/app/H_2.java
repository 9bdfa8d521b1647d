// Stand-in for the fragment-side holder of the AudioRenderer it reports for.
package androidx.fragment.app;

public class H_2 {
    public Object n;
}
