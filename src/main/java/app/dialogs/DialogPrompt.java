/*
 * Nothing is displayed: showPrompt only stores the given time through TimestampStore, for the
 * worker to compare against.
 */
package app.dialogs;

import android.content.Context;

import core.TimestampStore;

/** Notes when the toolbar notification was last put up, so the regular worker refreshes it only when it is stale. */
public class DialogPrompt {
    public static void showPrompt(Context context, long time) {
        TimestampStore.setLastRefreshTime(context, time);
    }
}
