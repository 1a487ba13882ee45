package com.google.android.gms.ads.nativead;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;

    public static class Builder {
        /**
         * Every option is dropped: build returns options that hold none of them.
         */
        public Builder setReturnUrlsForImageAssets(boolean b) { return this; }
        public Builder setRequestMultipleImages(boolean b) { return this; }
        public Builder setMediaAspectRatio(int ratio) { return this; }
        public Builder setAdChoicesPlacement(int placement) { return this; }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
