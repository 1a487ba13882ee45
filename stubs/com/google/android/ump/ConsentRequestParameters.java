package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: consent is not required unless a test sets the status. */
public class ConsentRequestParameters {
    public static class Builder {
        /**
         * Settings are dropped; build returns empty parameters.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
