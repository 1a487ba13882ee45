/*
 * Adds nothing to WebView but its own type, built only from a Context.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.webkit.WebView;

/** A WebView of TabManager's pool; tabs hand it on to each other. */
public class PooledWebView extends WebView {
    public PooledWebView(Context context) {
        super(context);
    }
}
