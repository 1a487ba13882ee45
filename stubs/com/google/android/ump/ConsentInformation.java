package com.google.android.ump;

import android.app.Activity;

/** Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: consent is not required unless a test sets the status. */
public class ConsentInformation {
    /** what the next update reports; a test may set them */
    public static int status = ConsentStatus.NOT_REQUIRED;
    public static boolean formAvailable;
    public static String updateError;
    private int consentStatus = ConsentStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (updateError != null) {
            failure.onConsentInfoUpdateFailure(new FormError(1, updateError));
            return;
        }
        // Parameters and activity are ignored; the status comes from the static field, and the
        // listener is called before this returns.
        consentStatus = status;
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    void setConsentStatus(int value) {
        consentStatus = value;
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
