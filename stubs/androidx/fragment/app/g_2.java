// Stand-in for a fragment's running animation.
package androidx.fragment.app;

public class g_2 {
    public boolean completed;

    public void complete() {
        completed = true;
    }
}
