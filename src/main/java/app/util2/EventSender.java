/*
 * Forwards named events to EventLogger, always with a null extra and a false flag.
 */
package app.util2;

import android.content.Context;

import app.res.StringResolver;

/** Sends a named event to the event log; send(Context) is the sync event that follows a logged one. */
public class EventSender {
    public static void send(Context context, String event) {
        EventLogger.logEventAndSync(context, event, null, false);
    }

    public static void send(Context context) {
        // The event name is whatever StringResolver.resolve returns for these arguments.
        send(context, StringResolver.resolve("", ""));
    }
}
