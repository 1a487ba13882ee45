/*
 * A WebViewClient subclass that adds only a protected currentUrl field, which stays null until a
 * subclass sets it.
 */
package app.browser;

import android.webkit.WebViewClient;

/** The browser's WebViewClient base: keeps the url of the page being shown. */
public class BaseWebViewClient extends WebViewClient {
    protected String currentUrl;
}
