// Stand-in for a fragment: its view and its running animation.
package androidx.fragment.app;

import android.view.View;

public class f_2 {
    public View view;
    public g_2 b;
}
