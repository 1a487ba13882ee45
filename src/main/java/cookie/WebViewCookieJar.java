/*
 * Lets an OkHttp client share cookies with the WebView CookieManager. Cookies from responses are
 * written into it per URL, and cookies for requests are read back from it. Errors in either
 * direction are printed and swallowed, so a failure saves nothing or sends no cookies.
 */
package cookie;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class WebViewCookieJar implements CookieJar {

    private CookieManager cookieManager;

    public WebViewCookieJar() {
        this.cookieManager = CookieManager.getInstance();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            String urlString = url.toString();
            for (Cookie cookie: cookies) {
                // Each cookie is stored in its string form under the full response URL.
                cookieManager.setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        try {
            String urlString = url.toString();
            String cookiesString = cookieManager.getCookie(urlString);
            if (cookiesString != null && !cookiesString.isEmpty()) {
                //Several cookies are in one header, separated by semi-colons
                String[] cookieHeaders = cookiesString.split(";");
                List<Cookie> cookieList = new ArrayList<>();
                for (String header: cookieHeaders) {
                    Cookie cookie = Cookie.parse(url, header);
                    if (cookie != null) {
                        cookieList.add(cookie);
                    }
                }
                return (cookieList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (Collections.<Cookie>emptyList());
    }
}
