/*
 * A static holder: the context is filled by init and is null before it, and the main-thread
 * Handler is made on its first request.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The application context and a main-thread handler, for helpers that have no context of their own. */
public final class AppGlobals {
    private static Context context;
    private static Handler scheduler;

    private AppGlobals() {
    }

    public static void init(Context appContext) {
        // Keeping the application context, not the one passed in, means an Activity given here is
        // not held alive.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getScheduler() {
        if (scheduler == null) scheduler = new Handler(Looper.getMainLooper());
        return scheduler;
    }
}
