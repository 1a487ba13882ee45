/*
 * Reads string rules from the remote config and turns them into answers for the browser: user
 * agents with a fallback, a regex lookup of per-site agents, and substring checks of urls against
 * keyword lists. Every rule is fetched again on each call, so a changed remote value applies at
 * the next lookup. A null context or a missing or malformed rule gives the neutral answer: "", the
 * default agent, or false.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.RemoteConfigManager;

/**
 * Base of RemoteConfig: the request rules that come with the remote config (user agents,
 * keyword lists, cookie rules). Each is read from RemoteConfigManager under its own key; a list
 * is a JSON array of strings, the per-site user agents a JSON object {url regex: agent}.
 */
public class RuleConfig {
    /** The WebView's own user agent, kept by BrowserView before it changes the agent. */
    public static String defaultUserAgent = "";
    /** The user agent a page session applies (MediaWebViewClient), when one is configured. */
    public static String defaultValue = "";

    /**
     * A null context yields "" instead of a lookup, and every caller treats "" as no rule.
     */
    protected static String rule(Context context, String key) {
        return context == null ? "" : RemoteConfigManager.getInstance().getString(context, key, "");
    }

    private static String agent(Context context, String key) {
        String value = rule(context, key);
        // An empty remote agent falls back to defaultUserAgent, which is itself "" until
        // BrowserView records one, so these getters can return "".
        return TextUtils.isEmpty(value) ? defaultUserAgent : value;
    }

    public static String getUserAgent(Context context) { return agent(context, "userAgent"); }
    public static String getMobileUserAgent(Context context) { return agent(context, "mobileUserAgent"); }
    public static String getDesktopUserAgent(Context context) { return agent(context, "desktopUserAgent"); }
    public static String getPrimaryValue(Context context) { return agent(context, "primaryUserAgent"); }
    public static String getSecondaryValue(Context context) { return agent(context, "secondaryUserAgent"); }
    public static String getStoredValue(Context context) { return agent(context, "storedUserAgent"); }

    /** The user agent configured for the first url pattern that the url matches, else "". */
    public static String getMatchedValue(Context context, String url) {
        try {
            // An empty rule, or one that is not a JSON object, makes the constructor throw, and
            // the catch below turns that into "".
            JSONObject agents = new JSONObject(rule(context, "siteUserAgents"));
            for (java.util.Iterator<String> it = agents.keys(); it.hasNext(); ) {
                String pattern = it.next();
                // String.matches needs the whole url to match, so a pattern such as ".*video.*" is
                // needed to hit a url that merely contains "video". An invalid pattern throws and
                // ends the scan with "", even when a later pattern would have matched.
                if (url != null && url.matches(pattern)) return agents.getString(pattern);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** True when the text contains one of the strings of the list stored under key. */
    protected static boolean containsAny(Context context, String key, String text) {
        // Null or empty text never matches, and the list is then not read at all.
        if (TextUtils.isEmpty(text)) return false;
        try {
            JSONArray list = new JSONArray(rule(context, key));
            for (int i = 0; i < list.length(); i++) {
                String item = list.optString(i);
                // This is a plain substring test, so the item "ads" also matches ".../loads/1".
                // Empty items are skipped because every text contains "".
                if (!TextUtils.isEmpty(item) && text.contains(item)) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean containsExcludedKeyword(Context context, String url) { return containsAny(context, "excludedKeywords", url); }
    public static boolean containsBlockedKeyword(Context context, String url) { return containsAny(context, "blockedKeywords", url); }
    public static boolean shouldUseUrlCookie(Context context, String url) { return containsAny(context, "urlCookieHosts", url); }
    public static boolean shouldUsePageCookie(Context context, String url) { return containsAny(context, "pageCookieHosts", url); }

    public static boolean isEnabled(Context context) {
        // With no remote value, or a null context, this is false, so the rules stay off until the
        // remote config turns them on.
        return context != null && RemoteConfigManager.getInstance().getBoolean(context, "ruleEnabled", false);
    }

    public static boolean isWebLoaderEnabled(Context context) {
        return context != null && RemoteConfigManager.getInstance().getBoolean(context, "webLoaderEnabled", false);
    }
}
