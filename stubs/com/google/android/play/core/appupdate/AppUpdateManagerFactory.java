// Stand-in for Play in-app update (com.google.android.play:app-update): the store's update service
// is not reachable here, so the one manager answers "no update" until a test calls offerUpdate.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    private static StoreUpdateManager manager;

    public static synchronized AppUpdateManager create(Context context) {
        // One manager for the process; the context is ignored.
        if (manager == null) manager = new StoreUpdateManager();
        return manager;
    }
}
