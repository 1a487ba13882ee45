package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class MediaContent {
    private final Drawable image;

    public MediaContent(Drawable image) {
        this.image = image;
    }

    public Drawable getMainImage() {
        return image;
    }

    public float getAspectRatio() {
        // Fixed 16:9, unlike the SDK's ratio of the loaded media.
        return 16f / 9f;
    }
}
