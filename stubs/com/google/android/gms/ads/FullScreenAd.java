package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
/** What the stand-in's interstitial and app-open placeholder ads share: show reports shown, an impression, a paid event, then dismissed. */
public abstract class FullScreenAd {
    /** micro-units of the placeholder ad's paid event */
    public static final long PLACEHOLDER_VALUE_MICROS = 1000;
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * Ignored in this stub; in the SDK it sets immersive mode for the shown ad.
     */
    public void setImmersiveMode(boolean immersive) {
    }

    public void show(Activity activity) {
        FullScreenContentCallback cb = callback;
        if (cb == null) return;
        if (activity == null || activity.isFinishing()) {
            cb.onAdFailedToShowFullScreenContent(new AdError(0, "no activity", "placeholder"));
            return;
        }
        // No ad screen appears: showed, impression and paid event fire before show returns and
        // dismissal is posted, unlike the SDK, where the user closes the ad.
        cb.onAdShowedFullScreenContent();
        cb.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(PLACEHOLDER_VALUE_MICROS));
        new Handler(Looper.getMainLooper()).post(cb::onAdDismissedFullScreenContent);
    }

    /** a load completes on the main thread with a placeholder ad */
    protected static <T> void complete(AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }
}
