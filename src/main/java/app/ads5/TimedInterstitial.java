/*
 * Provides one shared interstitial with a single config built from the light list ID. shouldShow
 * permits showing only when the time since AppSettings2's create time exceeds the threshold from
 * ConnectivityUtils, and it logs both numbers on every call. showInterstitial wraps the caller's
 * listener so that a null listener is accepted.
 */
package app.ads5;

import app.ads2.AdPrefix;
import app.res.StringResolver;
import app.text.OperatorStrings;
import app.util3.AppSettings2;
import app.dialogs.ConnectivityUtils;
import ads.BaseInterstitialAd;
import ads.admob.AdUnitConfig;
import listeners.AdListener2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TimedInterstitial extends BaseInterstitialAd {
    private TimedInterstitial() {
        setAdUnitId(StringResolver.resolve("", ""));
    }

    public static synchronized TimedInterstitial getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void loadAds(Context c) {
        // Clearing keeps exactly one config in the list after each load.
        configList.clear();

        AdUnitConfig config = new AdUnitConfig(new AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getLightListId(c), StringResolver.resolve("", ""));

        configList.add(config);
    }

    @Override
    public boolean shouldShow(Context c) {
        // Show only once more than the configured interval has passed since the stored time.
        int threshold = ConnectivityUtils.getThreshold(c);
        long now = System.currentTimeMillis();
        AppSettings2 settings = AppSettings2.getInstance(c);
        long lastShowTime = settings.getCreateTime();
        // Example: with a threshold of 30000 and a stored time 40000 ms ago, elapsed is 40000 >
        // 30000, so the result is true. At exactly 30000 the result is false.
        long elapsed = now - lastShowTime;
        // The comparison is strict. A stored time later than now gives a negative elapsed and
        // false.
        boolean result = (elapsed > threshold);
        Log.e(StringResolver.resolve("", ""), logTag + StringResolver.resolve("", "") + elapsed +
                StringResolver.resolve("", "") + threshold + StringResolver.resolve("", ""));
        return result;
    }

    @Override
    public void showInterstitial(Activity a, final AdListener2 listener) {
        // The wrapper forwards each callback only when listener is non-null, so callers may pass
        // null.
        super.showInterstitial(a, new AdListener2() {
            @Override
            public void onResult(boolean success) {
                if (listener != null) {
                    listener.onResult(success);
                }
            }

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private static final class InstanceHolder {
        static final TimedInterstitial INSTANCE = new TimedInterstitial();
    }
}
