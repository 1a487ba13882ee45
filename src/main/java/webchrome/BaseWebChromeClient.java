package webchrome;

import android.webkit.WebChromeClient;

/** The browser's WebChromeClient base. */
public class BaseWebChromeClient extends WebChromeClient {
}
