/*
 * Ads count as removed exactly when ConfigStore for the given context reports a subscription;
 * nothing else is checked.
 */
package app.ads;

import android.content.Context;

import app.dialogs.ConfigStore;

/** Whether the user has had the ads removed: the purchase flag, which starts false. */
public class AdState {
    public static boolean isAdsRemoved(Context context) {
        return ConfigStore.getInstance(context).isSubscribed();
    }
}
