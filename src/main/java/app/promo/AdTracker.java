/*
 * A single shared tracker that remembers the activity whose loading dialog it opened. This lets
 * stopTracking close the dialog on that same activity and then forget it.
 */
package app.promo;

import android.app.Activity;

/** Shows the loading dialog while a page's ad or media is on its way, and closes it. */
public class AdTracker {
    private static final AdTracker instance = new AdTracker();
    private Activity activity;

    public static AdTracker getInstance() {
        return instance;
    }

    public void startTracking(Activity activity, String url, boolean isPlayerLoading) {
        this.activity = activity;
        // Each call replaces the remembered activity, so stopTracking closes only the latest one's
        // dialog.
        LoadingDialog.INSTANCE.show(activity, isPlayerLoading);
    }

    public void openUrl(Activity activity, String title, boolean isPlayerLoading) {
        startTracking(activity, title, isPlayerLoading);
    }

    public void stopTracking() {
        // With nothing tracked, this does nothing; afterwards, a second call also does nothing.
        if (activity != null) LoadingDialog.INSTANCE.dismiss(activity);
        activity = null;
    }
}
