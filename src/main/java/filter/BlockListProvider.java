/*
 * Answers whether url filtering is on by passing the context to ConnectivityUtils; it keeps no
 * state of its own.
 */
package filter;

import android.content.Context;

import app.dialogs.ConnectivityUtils;

/** Whether the browser's url blocker is on (the remote config's filtering flag). */
public final class BlockListProvider {
    public static boolean get(Context context) {
        return ConnectivityUtils.isFilteringEnabled(context);
    }
}
