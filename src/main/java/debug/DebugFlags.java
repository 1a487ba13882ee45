/*
 * Keeps process-wide static switches and one bundle listener. apply copies the three option fields
 * over the statics, and onAdRevenue forwards a bundle only if a listener has been set.
 */
package debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import listener.BundleCallback;

/** The debug switches the splash applies at start, and the hand-off of ad-revenue bundles to the analytics bridge. */
public class DebugFlags {
    public static boolean isDebug;
    public static boolean enabled;
    public static String appTag = "";
    public static String defaultSource = "";
    private static BundleCallback listener;

    public static class Options {
        public String appTag;
        public String defaultSource;
        public boolean isDebug;
    }

    /**
     * The activity is not used, and enabled is not touched here, so it keeps its default false
     * unless other code assigns it.
     */
    public static void apply(Activity activity, Options options) {
        appTag = options.appTag;
        defaultSource = options.defaultSource;
        isDebug = options.isDebug;
    }

    /**
     * A later call replaces the earlier listener, and passing null stops forwarding.
     */
    public static void setListener(BundleCallback callback) {
        listener = callback;
    }

    /** an ad's paid event, handed on to the listener (the analytics bridge sends it to Dart) */
    public static void onAdRevenue(Context context, Bundle revenue) {
        // The context is unused; with no listener set, the bundle is dropped without notice.
        if (listener != null) listener.onBundle(revenue);
    }
}
