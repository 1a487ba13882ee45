package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics: it keeps the logged events and user properties in memory, where a
 * run or test reads them. The registry serves the real client (play-services-measurement-api 24.0.0),
 * which is still to be joined in its place.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** each logged event as {name, params} */
    public final List<Object[]> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params});
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
