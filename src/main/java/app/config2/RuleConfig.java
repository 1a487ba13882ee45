package app.config2;

import android.content.Context;

import app.res.StringResolver;

/** Per-site request rules from remote config (user agents, cookie and keyword rules): hidden, all off. */
public class RuleConfig {
    /** The user agent the sniffer applies to the WebView (remote config; empty: none). */
    public static String defaultValue = "";
    /** The WebView's own user agent, kept by the browser. */
    public static String defaultUserAgent = "";

    public static String getUserAgent(Context context) { return StringResolver.resolve("", ""); }
    public static String getMobileUserAgent(Context context) { return StringResolver.resolve("", ""); }
    public static String getDesktopUserAgent(Context context) { return StringResolver.resolve("", ""); }
    public static String getPrimaryValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getSecondaryValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getStoredValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getMatchedValue(Context context, String url) { return StringResolver.resolve("", ""); }
    public static boolean isEnabled(Context context) { return false; }
    public static boolean shouldUseUrlCookie(Context context, String url) { return false; }
    public static boolean shouldUsePageCookie(Context context, String url) { return false; }
    public static boolean containsBlockedKeyword(Context context, String url) { return false; }
    public static boolean containsExcludedKeyword(Context context, String url) { return false; }
}
