/*
 * Starts loading the shared timed interstitial for the given screen, so that an ad can be ready
 * before it is shown.
 */
package lockselectads;

import android.app.Activity;

import app.ads5.TimedInterstitial;

/** The tool screens' ad hook (the vault's and the status saver's): the timed interstitial is loaded ahead of its first show. */
public final class LockSelectAdSetup {
    private LockSelectAdSetup() {
    }

    public static void apply(Activity activity) {
        TimedInterstitial.getInstance().loadAds(activity);
    }
}
