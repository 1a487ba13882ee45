/*
 * Manages one interstitial ad at a time from a list that subclasses fill in populateAds. tryShowAd
 * checks settings, elapsed time and any existing ad, then loads candidates in list order, moving
 * to the next one whenever a load fails. showAd later displays the loaded ad and stamps the
 * settings create time, which isIntervalPassed measures from on the next attempt. The current ad,
 * the list cursor and two timestamps carry state between calls, and each ad is destroyed through
 * releaseAd when it fails, expires or closes.
 */
package ads;

import app.dialogs.ConnectivityUtils;
import app.dialogs.MediaFileActions;
import app.res.StringResolver;
import app.util3.AppSettings2;
import app.util3.EventReporter;
import app.util3.RemoteConfig;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;

import callbacks.AdCallbackBase;
import callbacks.AdShowCallback;
import app.ads4.AdBase;

public abstract class AdController extends AdBase {

    /**
     * logTag is static, so setLogTag from any subclass changes the prefix for every controller
     * instance.
     */
    protected static String logTag = StringResolver.resolve("", "");
    protected LinkedList<InterstitialAd2> ads = new LinkedList<>();
    private InterstitialAd2 currentAd;
    /**
     * Cursor into ads for nextAd; tryShowAd resets it to 0 before each new round of loading.
     */
    private int adIndex = 0;
    /**
     * Set when a load is requested; isAdValid uses it to give up on a load that has not finished
     * within the sync interval.
     */
    private long lastLoadTime;
    /**
     * Written when a load succeeds and cleared to 0 once show is called; isAdLoaded compares it
     * with the cache TTL to expire a ready ad, and a value of 0 skips that check.
     */
    private long lastShownTime;
    /**
     * Set once the list runs out without a successful load; cleared by tryShowAd and by any
     * successful load.
     */
    private boolean noAdAvailable;


    /**
     * Returns the entry at the cursor and advances it, or null when the list is empty or used up;
     * with three ads, successive calls yield ads 0, 1, 2, then null.
     */
    private InterstitialAd2 nextAd() {
        InterstitialAd2 result = null;
        if (ads != null && ads.size() > 0) {
            if (adIndex >= ads.size()) {
                result = null;
            } else {
                result = ads.get(adIndex);
                adIndex ++;
            }
        }
        return result;
    }

    /**
     * A null ad marks the end of the list, so the chain stops and noAdAvailable is set. Otherwise
     * returns true as soon as the request is issued, not when it completes.
     */
    private boolean loadAd(Activity activity, InterstitialAd2 ad) {
        if (ad == null) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            noAdAvailable = true;
            return false;
        }
        currentAd = ad;
        ad.load(activity, new AdCallbackBase() {
            @Override
            public void onLoadFailed(String message) {
                // Drops the failed ad before trying the next one, so repeated failures walk the
                // whole list and end in the null branch.
                releaseAd(activity);
                loadAd(activity, nextAd());
            }

            @Override
            public void onLoaded(Context context) {
                lastShownTime = System.currentTimeMillis();
                noAdAvailable = false;
            }
        });
        lastLoadTime = System.currentTimeMillis();
        return true;
    }

    private boolean isAdValid(Activity activity) {
        boolean result = false;
        if (isAdLoaded(activity)) {
            result = true;
        } else {
            // A load still pending after the sync interval is treated as stuck and released, so
            // tryShowAd can start a fresh round.
            if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > RemoteConfig.getSyncIntervalMs(activity)) {
                releaseAd(activity);
                result = false;
            } else {
                // A non-null ad that is not ready is still loading, which counts as valid so a
                // second load is not started on top of it.
                result = currentAd != null ? true : false;
            }
        }
        return result;
    }

    public void releaseAd(Activity activity) {
        if (currentAd != null) {
            currentAd.destroy(activity);
            currentAd = null;
        }
    }

    public boolean isAdLoaded(Activity activity) {
        boolean result = false;

        if (currentAd != null && currentAd.isAdReady()) {
            // A ready ad older than the cache TTL is reported through an event and destroyed
            // rather than shown.
            if (lastShownTime != 0 && System.currentTimeMillis() - lastShownTime > RemoteConfig.getCacheTtlMs(activity)) {
                EventReporter.sendEvent(activity, StringResolver.resolve("", ""), this.getClass().getName());
                releaseAd(activity);
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Compares the milliseconds since the stored create time, which showAd resets after each show,
     * with the configured interval; an interval of 30000 with 45000 ms elapsed returns true, while
     * 20000 ms elapsed returns false.
     */
    public static boolean isIntervalPassed(Context context) {
        boolean isPassed = false;
        int intervalMs = ConnectivityUtils.getIntervalMs(context);
        long time = System.currentTimeMillis() - AppSettings2.getInstance(context).getCreateTime();
        isPassed = time > intervalMs;
        MediaFileActions.logDebug(logTag + StringResolver.resolve("", "") + time + StringResolver.resolve("", "") + intervalMs + StringResolver.resolve("", ""));
        return isPassed;
    }

    public boolean isNoAdAvailable() {
        return noAdAvailable;
    }

    // 填充广告列表
    public abstract void populateAds(Context context);

    /**
     * Only starts loading: returns true when a load request was issued, and false when any check
     * blocks it or no ads are configured. showAd displays the loaded ad later.
     */
    public boolean tryShowAd(Activity activity) {
        MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
        if (activity == null) {
            return false;
        }

        // Any non-zero cache size in settings blocks ads here and in showAd.
        if (AppSettings2.getInstance(activity).getCacheSize() != 0) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            return false;
        }

        // 判断距离上一次广告显示是否达到设定的时间间隔
        if (!isIntervalPassed(activity)) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            return false;
        }

        // 判断当前是否已有有效或正在加载的广告
        if (isAdValid(activity)) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            return false;
        }

        // populateAds decides the list's contents; this method does not clear the list before
        // calling it.
        populateAds(activity);
        if (ads.isEmpty()) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            return false;
        }
        noAdAvailable = false;
        adIndex = 0;
        return loadAd(activity, nextAd());
    }

    protected void setLogTag(String name) {
        if (!TextUtils.isEmpty(name)) {
            logTag = name;
        }
    }

    /**
     * Does nothing unless an ad passes isAdLoaded, which may also expire and release a stale one.
     * The caller's callback receives each event after this class's own bookkeeping has run.
     */
    protected void showAd(Activity activity, AdShowCallback callback) {
        MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
        if (activity == null) {
            return;
        }

        if (AppSettings2.getInstance(activity).getCacheSize() != 0) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            return;
        }

        if (!isAdLoaded(activity)) {
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", ""));
            return;
        }
        try {
            currentAd.show(activity, new AdShowCallback() {
                @Override
                public void onResult(boolean result) {
                    onAdShown(activity);
                    // Resets the timestamp that isIntervalPassed measures from, so the next
                    // tryShowAd waits a full interval after this result.
                    AppSettings2.getInstance(activity).setCreateTime(System.currentTimeMillis());
                    AppSettings2.getInstance(activity).save(activity);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onShown() {
                    if (callback != null) {
                        callback.onShown();
                    }
                }

                @Override
                public void onAdClosed() {
                    onAdDismissed();
                    // Destroying the ad on close leaves currentAd null, so isAdValid lets the next
                    // tryShowAd load again.
                    releaseAd(activity);
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            });
            // Clears the load stamp so the cache TTL check in isAdLoaded no longer applies to an
            // ad that is being shown.
            lastShownTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
            MediaFileActions.logDebug(logTag + StringResolver.resolve("", "") + e.getMessage());
        }
    }
}
