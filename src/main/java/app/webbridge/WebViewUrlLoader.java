/*
 * Runs a script through a WebView once a non-empty address is given, and passes page messages to
 * the app log; the two static calls share no state.
 */
package app.webbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.res.StringResolver;
import app.util3.AppLogger;

/** Runs the (hidden) loader script on a loaded page and takes the messages the page script logs back. */
public class WebViewUrlLoader {
    public static void loadUrl(WebView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            // The url only gates the call and is not passed into the script, and the null callback
            // discards whatever the script returns.
            view.evaluateJavascript(StringResolver.resolve("", ""), null);
        }
    }

    public static void handleMessage(Context context, String message, String title) {
        // The title argument is not used; only the message reaches the log.
        AppLogger.log(context, message);
    }
}
