/*
 * A shared instance whose one call starts loading an app-open ad.
 */
package app.dialogs;

import android.content.Context;

import app.ads5.OpenAdController;

/** Gets the app-open ad ready: it loads one, which the next return to the foreground shows. */
public class AdHelper {
    public static final AdHelper instance = new AdHelper();

    public void showAppOpenAd(Context context) {
        // Using the application context keeps the load from holding an activity.
        OpenAdController.get().loadAd(context.getApplicationContext());
    }
}
