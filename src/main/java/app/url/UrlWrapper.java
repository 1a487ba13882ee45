/*
 * Parses a url once and rebuilds its origin from the scheme and authority.
 */
package app.url;

import android.net.Uri;

/** A url split into parts; the base url is "scheme://host[:port]". */
public class UrlWrapper {
    private final Uri uri;

    public UrlWrapper(String url) {
        uri = Uri.parse(url == null ? "" : url);
    }

    public String getBaseUrl() {
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }
}
