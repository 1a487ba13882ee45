package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message) {
        super(code, message, "");
    }
}
