package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for the Google Mobile Ads SDK (its API artifact is not served and ads cannot be reached here). */
public class MobileAds {
    /** true once initialize has run */
    public static boolean initialized;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        // The listener is called before initialize returns, and no adapters start.
        if (listener != null) listener.onInitializationComplete(new InitializationStatus());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        // Shows no inspector; the listener hears a close at once with no error.
        if (listener != null) listener.onAdInspectorClosed(null);
    }
}
