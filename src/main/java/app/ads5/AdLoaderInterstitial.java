/*
 * Holds one interstitial placement as a singleton built on BaseInterstitialAd. The constructor
 * sets its unit id, and loadAds replaces the config list with one AdUnitConfig whose id comes from
 * OperatorStrings.getLeaveRegionalId. shouldShow always answers true. loadInterstitial turns the
 * AdListener2 that showInterstitial reports to into calls on the caller's AdCallback: a failed
 * result becomes onAdFailed and a dismiss becomes onAdClosed.
 */
package app.ads5;

import ads.BaseInterstitialAd;
import ads.admob.AdUnitConfig;
import app.ads2.AdPrefix;
import app.res.StringResolver;
import app.text.OperatorStrings;

import android.app.Activity;
import android.content.Context;

import app.promo.AdCallback;
import listeners.AdListener2;

/** The interstitial shown over a page that the browser holds back (its overlay). */
public class AdLoaderInterstitial extends BaseInterstitialAd {
    private static final AdLoaderInterstitial INSTANCE = new AdLoaderInterstitial();

    private AdLoaderInterstitial() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static AdLoaderInterstitial getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAds(Context c) {
        // The list is cleared first, so repeated loads leave a single config instead of stacking
        // duplicates.
        configList.clear();
        configList.add(new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getLeaveRegionalId(c), StringResolver.resolve("", "")));
    }

    @Override
    public boolean shouldShow(Context c) {
        return true;
    }

    /** shows the interstitial; the callback hears that it closed, or that none could be shown */
    public void loadInterstitial(Activity activity, final AdCallback callback) {
        showInterstitial(activity, new AdListener2() {
            @Override
            public void onResult(boolean success) {
                if (!success) callback.onAdFailed();
            }

            @Override
            public void onDismiss() {
                callback.onAdClosed();
            }
        });
    }
}
