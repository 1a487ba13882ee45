/*
 * A singleton full-screen placement on BaseInterstitialAd. loadAds resets configList to one
 * AdUnitConfig with the id from OperatorStrings.getLeaveLightId, shouldShow always returns true,
 * and showAd passes the activity straight to the base class's show.
 */
package app.ads5;

import ads.BaseInterstitialAd;
import ads.admob.AdUnitConfig;
import app.ads2.AdPrefix;
import app.res.StringResolver;
import app.text.OperatorStrings;

import android.app.Activity;
import android.content.Context;

/** The third splash placement (after the primary and secondary routers): a full-screen ad, always enabled. */
public class NativeAds extends BaseInterstitialAd {
    private static final NativeAds INSTANCE = new NativeAds();

    private NativeAds() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static NativeAds getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAds(Context c) {
        // The list is cleared first, so a reload replaces the entry rather than adding a second
        // one.
        configList.clear();
        configList.add(new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getLeaveLightId(c), StringResolver.resolve("", "")));
    }

    @Override
    public boolean shouldShow(Context c) {
        return true;
    }

    public void showAd(Activity a) {
        show(a);
    }
}
