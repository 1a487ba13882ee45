/*
 * Evaluates scripts from StringResolver in a WebView, with no result callback.
 */
package app.webbridge;

import android.content.Context;
import android.webkit.WebView;

import app.res.StringResolver;

/** Runs the bridge's (hidden) page scripts: on resource loads at most once a second, and as a page loads. */
public class WebViewInjector {
    /**
     * Static, so the one-second limit is shared across all WebViews.
     */
    private static long lastInjected;

    public static void injectThrottled(Context context, WebView view) {
        long now = System.currentTimeMillis();
        // Example: calls at 0 ms and 600 ms run only once; the next run is allowed at 1000 ms.
        if (now - lastInjected >= 1000) {
            lastInjected = now;
            view.evaluateJavascript(StringResolver.resolve("", ""), null);
        }
    }

    public static void injectFirstScript(WebView view, long progress) {
        view.evaluateJavascript(StringResolver.resolve("", ""), null);
    }

    public static void injectSecondScript(WebView view, long progress) {
        view.evaluateJavascript(StringResolver.resolve("", ""), null);
    }
}
