/*
 * Wraps the LocalBroadcastManager for a context. getInstance builds a new wrapper on each call,
 * but LocalBroadcastManager.getInstance returns one process-wide manager, so a receiver registered
 * with that manager can be unregistered through any wrapper.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** In-process broadcasts: the app's name for LocalBroadcastManager. */
public final class LocalBroadcastHelper {
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return new LocalBroadcastHelper(context);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
