/*
 * Static shortcuts that set the status bar or navigation bar colour on an activity's window; the
 * colour is a packed ARGB int.
 */
package app.media;

import android.app.Activity;

/** Bar colours of an activity's window. */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }
}
