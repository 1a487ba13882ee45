/*
 * Precision is always unknown and currency always USD, unlike the SDK, which reports both per
 * event.
 */
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class AdValue {
    public static final int PRECISION_TYPE_UNKNOWN = 0;
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return PRECISION_TYPE_UNKNOWN;
    }

    public String getCurrencyCode() {
        return "USD";
    }
}
