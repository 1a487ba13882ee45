package app.ads5;

import ads.BaseInterstitialAd;
import ads.admob.AdUnitConfig;
import app.ads2.AdPrefix;
import app.res.StringResolver;
import app.text.OperatorStrings;

import android.content.Context;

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
        configList.clear();
        configList.add(new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getLeaveRegionalId(c), StringResolver.resolve("", "")));
    }

    @Override
    public boolean shouldShow(Context c) {
        return true;
    }
}
