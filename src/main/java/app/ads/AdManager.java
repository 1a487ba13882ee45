/*
 * Gives the app one shared AdManager whose show never puts anything on screen. A non-null listener
 * always hears onResult(false) and then onDismiss, in that order, and a null listener is simply
 * skipped.
 */
package app.ads;

import android.app.Activity;

import listeners.AdListener2;

/** Shows the shared interstitial where one is ready; with none loaded, the listener hears that nothing showed. */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, AdListener2 listener) {
        if (listener != null) {
            listener.onResult(false);
            listener.onDismiss();
        }
    }
}
