/*
 * Pairs keys with values by index into a Bundle of strings and hands that Bundle to EventLogger.
 * setGate installs the check that every logEvent call consults first.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.function.BooleanSupplier;

import app.util2.EventLogger;

/** Analytics events with named parameters, sent to the event log while the gate set at app start allows it. */
public class AnalyticsLogger {
    private static BooleanSupplier gate;

    public static void setGate(BooleanSupplier allowed) {
        gate = allowed;
    }

    public static void logEvent(Context context, String event, String[] keys, String[] values) {
        // With no gate set, every event goes through; with a gate set, an event is sent only when
        // the gate answers true.
        if (gate != null && !gate.getAsBoolean()) return;
        Bundle params = new Bundle();
        // The loop stops at the shorter array, so keys {a,b,c} with values {1,2} send only a=1 and
        // b=2.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            params.putString(keys[i], values[i]);
        }
        EventLogger.logEvent(context, event, params);
    }
}
