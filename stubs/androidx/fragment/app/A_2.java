// Stand-in for the app's activity.
package androidx.fragment.app;

import android.app.Activity;

public class A_2 extends Activity {
}
