/*
 * Shows short toasts from string resources through a single Toast kept in a static field, creating
 * it on the first call and afterwards changing its text or showing it again. The message text and
 * timing live in static fields shared by all callers, with the context taken from AppGlobals.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.AppGlobals;

public class ToastUtils {
    private static Toast toast;
    private static String lastText;
    private static long now;
    private static long lastShownTime;

    /**
     * Returns silently when no global context or no Resources is available.
     */
    public static void showMessage(int res) {
        Context context = AppGlobals.getContext();
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        String message = resources.getString(res);
        showToast(context, message);
    }

    private static void showToast(Context context, String message) {
        // The first toast is built on the application context so it holds no Activity. lastText is
        // not set here, so the next call with the same message takes the setText branch.
        if (toast == null) {
            if (context != null) {
                try {
                    toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.show();
                    lastShownTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            now = System.currentTimeMillis();
            // The same text is shown again only when the clock has moved past lastShownTime.
            if (TextUtils.equals(message, lastText)) {
                boolean sameAge = now - lastShownTime > 0;
                if (sameAge) {
                    toast.show();
                }
            } else {
                lastText = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShownTime = now;
    }
}
