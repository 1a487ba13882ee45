package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
/** The placeholder native ad: a plain headline, body, button text and a solid icon and image. */
public class NativeAd {
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    /**
     * Fixed text and rating, unlike the SDK, whose getters return the loaded ad's assets.
     */
    public String getHeadline() {
        return "Placeholder ad";
    }

    public String getBody() {
        return "An ad would show here";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public Image getIcon() {
        return new Image(new ColorDrawable(Color.rgb(0xFF, 0xA0, 0x00)));
    }

    public MediaContent getMediaContent() {
        return new MediaContent(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** the impression of a native ad comes when a NativeAdView takes it */
    void recordImpression() {
        // Fires each time a NativeAdView takes the ad, not when the ad is seen on screen as in the
        // SDK.
        if (paidListener != null && !destroyed) paidListener.onPaidEvent(new AdValue(FullScreenAd.PLACEHOLDER_VALUE_MICROS));
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return null;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
