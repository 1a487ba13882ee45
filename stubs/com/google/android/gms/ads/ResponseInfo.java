package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class ResponseInfo {
    /** the stand-in serves its placeholder ads itself, through no mediation adapter */
    public String getMediationAdapterClassName() {
        return "placeholder";
    }
}
