/*
 * Each handle method runs one script in the current page through evaluateJavascript, with no
 * result callback. The script text comes from StringResolver and nothing else happens, so the
 * caller picks the method that matches the page it loaded.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.webkit.WebView;

import app.res.StringResolver;

/** The tab's WebView: on some sites it runs that site's (hidden) finder script. */
public class BrowserWebView extends WebView {
    public BrowserWebView(Context context) {
        super(context);
    }

    public void handleVimeoPage() { evaluateJavascript(StringResolver.resolve("", ""), null); }
    public void handleFacebookPage() { evaluateJavascript(StringResolver.resolve("", ""), null); }
    public void handleTwitterPage() { evaluateJavascript(StringResolver.resolve("", ""), null); }
    public void handleIdaprikolPage() { evaluateJavascript(StringResolver.resolve("", ""), null); }
    public void handleInstagramPage() { evaluateJavascript(StringResolver.resolve("", ""), null); }
}
