package com.google.android.ump;

import android.app.Activity;

/** Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: consent is not required unless a test sets the status. */
/** The form: showing it stands for the user giving consent, then it is dismissed. */
public class ConsentForm {
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // The activity is unused and no form appears.
        information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
