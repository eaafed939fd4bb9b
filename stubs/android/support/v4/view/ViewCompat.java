// Stand-in for the Android support library's ViewCompat (not served by any registry here):
// the one member the app calls, handed on to the framework.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    /**
     * Needs API 19, unlike the library.
     */
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
