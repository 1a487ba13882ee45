package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
