package com.google.android.ump;

import android.content.Context;

/** Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: consent is not required unless a test sets the status. */
public class UserMessagingPlatform {
    private static final ConsentInformation information = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success, OnConsentFormLoadFailureListener failure) {
        // Answers before returning; it fails only when the static formAvailable is false.
        if (information.isConsentFormAvailable()) success.onConsentFormLoadSuccess(new ConsentForm(information));
        else failure.onConsentFormLoadFailure(new FormError(2, "no form"));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
