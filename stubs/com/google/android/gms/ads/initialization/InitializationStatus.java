package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class InitializationStatus {
}
