package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs an event with its parameters to Firebase Analytics while the gate set at start lets it. */
public class AnalyticsLogger {
    public interface Gate {
        boolean isOpen();
    }

    private static Gate gate;

    public static void setGate(Gate g) {
        gate = g;
    }

    public static void logEvent(Context context, String name, String[] keys, String[] values) {
        if (gate == null || !gate.isOpen()) return;
        Bundle params = new Bundle();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            params.putString(keys[i], values[i]);
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }
}
