/*
 * Callback that is handed an Android Typeface.
 */
package typeface;

import android.graphics.Typeface;

public interface TypefaceReceiver {
    void onTypeface(Typeface typeface);
}
