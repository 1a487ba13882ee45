/*
 * Nothing is loaded here: with no ad ready the call does nothing, and the ad that is shown gets no
 * listener.
 */
package app.dialogs;

import android.app.Activity;

import app.ads5.TimedInterstitial;

/** The browser's ad on a failure (no WebView could be made): the timed interstitial, when one is loaded. */
public final class AdController {
    public static void showErrorAd(Activity activity) {
        if (TimedInterstitial.getInstance().isLoaded(activity)) {
            TimedInterstitial.getInstance().showInterstitial(activity, null);
        }
    }
}
