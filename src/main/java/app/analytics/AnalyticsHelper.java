/*
 * Forwards to EventLogger.logEvent with null parameters. Unlike AnalyticsLogger, it checks no
 * gate.
 */
package app.analytics;

import android.content.Context;

import app.util2.EventLogger;

/** An analytics event without parameters. */
public class AnalyticsHelper {
    public static void logEvent(Context context, String event) {
        EventLogger.logEvent(context, event, null);
    }
}
