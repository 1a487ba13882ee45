/*
 * Turns text typed into an address bar into a URL to load. resolveUrl tries, in order, the pattern
 * that captures a scheme, then Android's WEB_URL pattern with URLUtil.guessUrl, and finally a
 * search URL built from searchTemplate. Each result then passes through restorePrefix, which swaps
 * a leading prefix, built once from config by getPrefix, for a resolved replacement.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import app.config2.AppConfig;
import app.res.StringResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    public static final String searchTemplate = StringResolver.resolve("", "");

    private static final Pattern urlPattern = Pattern.compile(StringResolver.resolve("", ""));

    private static String prefix = null;
    private static String getPrefix(Context context) {
        if (TextUtils.isEmpty(prefix)) {
            // The prefix is a resolved start plus characters 9 to 17 of the config string; when
            // that string is too short, substring throws and the resolved fallback is cached
            // instead.
            try { prefix = StringResolver.resolve("", "") + AppConfig.getConfigL(context).substring(9, 18); }
            catch (Exception e) {
                prefix = StringResolver.resolve("", "");
                e.printStackTrace();
            }
        }
        return prefix;
    } // end getPrefix()

    public static String restorePrefix(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(getPrefix(context))) return url;
        // Drops the first four characters of url and puts the resolved replacement in front of the
        // rest.
        url = StringResolver.resolve("", "") + url.substring(4);

        return url;
    } // end restorePrefix()

    public static String resolveUrl(Context context, String query, boolean useUrl, String queryUrl) {
        boolean hasSpace = false;
        query = query.trim();
        if (query.indexOf(' ') != -1) hasSpace = true;
        final Matcher urlMatcher = urlPattern.matcher(query);
        if (urlMatcher.matches()) {
            String scheme = urlMatcher.group(1);
            String lowerScheme = scheme.toLowerCase();
            if (!lowerScheme.equals(scheme)) {
                // Only the captured scheme is lowercased and then joined to group 2; the rest of
                // the query keeps its case.
                query = lowerScheme + urlMatcher.group(2);
            }
            // Spaces are replaced only when the whole query also matches WEB_URL.
            return restorePrefix(context, hasSpace && Patterns.WEB_URL.matcher(query).matches() ? query.replace(" ", StringResolver.resolve("", "")) : query);
        }
        if (!hasSpace && Patterns.WEB_URL.matcher(query).matches()) return restorePrefix(context, URLUtil.guessUrl(query));
        // With useUrl false, text that is not a URL yields "".
        return useUrl
                ? restorePrefix(context, URLUtil.composeSearchUrl(query, queryUrl, searchTemplate))
                : "";
    } // end resolveUrl()

} // end class
