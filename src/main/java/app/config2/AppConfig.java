/*
 * All getters go through value, which returns "" for a null context. Otherwise value asks
 * RemoteConfigManager again on every call, so nothing is cached here. The two list readers parse a
 * JSON array from that same string each time and swallow parse errors, returning an empty set or
 * false.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.HashSet;

import app.config.RemoteConfigManager;

/**
 * The site values that come with the remote config: request headers and agents, url prefixes,
 * patterns and default device values. Each getter reads RemoteConfigManager under the value's name
 * (e.g. "headerName"); "" when none is configured.
 */
public class AppConfig {

    /**
     * A null context never reaches RemoteConfigManager, so these getters can be called from code
     * that has no context yet.
     */
    private static String value(Context context, String key) {
        return context == null ? "" : RemoteConfigManager.getInstance().getString(context, key, "");
    }

    /**
     * Each getter's key is its name without "get" and with a lowercase first letter. For example,
     * getConfigLowerB reads "configLowerB" and getTiktokRedirectUrl reads "tiktokRedirectUrl". A
     * new getter's key string must match the remote config's name exactly.
     */
    public static String getBlockPattern(Context context) { return value(context, "blockPattern"); }
    public static String getClosePattern(Context context) { return value(context, "closePattern"); }
    public static String getConfigL(Context context) { return value(context, "configL"); }
    public static String getConfigLowerB(Context context) { return value(context, "configLowerB"); }
    public static String getConfigLowerC(Context context) { return value(context, "configLowerC"); }
    public static String getConfigLowerO(Context context) { return value(context, "configLowerO"); }
    public static String getConfigLowerP(Context context) { return value(context, "configLowerP"); }
    public static String getConfigLowerQ(Context context) { return value(context, "configLowerQ"); }
    public static String getConfigLowerT(Context context) { return value(context, "configLowerT"); }
    public static String getConfigT(Context context) { return value(context, "configT"); }
    /**
     * The default getters are independent reads, so some may be configured while others are empty.
     * Callers that need a full set must check each value.
     */
    public static String getDefaultAppId(Context context) { return value(context, "defaultAppId"); }
    public static String getDefaultCarrier(Context context) { return value(context, "defaultCarrier"); }
    public static String getDefaultCountryCode(Context context) { return value(context, "defaultCountryCode"); }
    public static String getDefaultDeviceSerial(Context context) { return value(context, "defaultDeviceSerial"); }
    public static String getDefaultDeviceToken(Context context) { return value(context, "defaultDeviceToken"); }
    public static String getDefaultExtraHost(Context context) { return value(context, "defaultExtraHost"); }
    public static String getDefaultInstallerId(Context context) { return value(context, "defaultInstallerId"); }
    public static String getDefaultModelName(Context context) { return value(context, "defaultModelName"); }
    public static String getDefaultSdkVersion(Context context) { return value(context, "defaultSdkVersion"); }
    public static String getDeskAgent(Context context) { return value(context, "deskAgent"); }
    /**
     * The prefix and suffix of each url form are separate keys, read separately, so joining them
     * is up to the caller and either half may be empty.
     */
    public static String getDrinkAltUrlPrefix(Context context) { return value(context, "drinkAltUrlPrefix"); }
    public static String getDrinkAltUrlSuffix(Context context) { return value(context, "drinkAltUrlSuffix"); }
    public static String getDrinkUrlPrefix(Context context) { return value(context, "drinkUrlPrefix"); }
    public static String getDrinkUrlSuffix(Context context) { return value(context, "drinkUrlSuffix"); }
    public static String getExtraPatternKey(Context context) { return value(context, "extraPatternKey"); }
    public static String getFallbackExtraHost(Context context) { return value(context, "fallbackExtraHost"); }
    public static String getHeaderName(Context context) { return value(context, "headerName"); }
    public static String getHeaderValue(Context context) { return value(context, "headerValue"); }
    public static String getHostKeywords(Context context) { return value(context, "hostKeywords"); }
    public static String getHostPattern(Context context) { return value(context, "hostPattern"); }
    public static String getIdUrlPrefix(Context context) { return value(context, "idUrlPrefix"); }
    public static String getLinkPattern(Context context) { return value(context, "linkPattern"); }
    public static String getPageUserAgent(Context context) { return value(context, "pageUserAgent"); }
    public static String getPrimaryKeywordValue(Context context) { return value(context, "primaryKeywordValue"); }
    public static String getRdUrlPrefix(Context context) { return value(context, "rdUrlPrefix"); }
    public static String getRewritePattern(Context context) { return value(context, "rewritePattern"); }
    public static String getSecondaryKeywordValue(Context context) { return value(context, "secondaryKeywordValue"); }
    public static String getSiteConfig(Context context) { return value(context, "siteConfig"); }
    public static String getTertiaryKeywordValue(Context context) { return value(context, "tertiaryKeywordValue"); }
    public static String getTiktokRedirectUrl(Context context) { return value(context, "tiktokRedirectUrl"); }
    public static String getTwitterRedirectUrl(Context context) { return value(context, "twitterRedirectUrl"); }
    public static String getUrlKeywords(Context context) { return value(context, "urlKeywords"); }
    public static String getUrlPrefix(Context context) { return value(context, "urlPrefix"); }
    public static String getUrlTag(Context context) { return value(context, "urlTag"); }
    public static String getUserAgent(Context context) { return value(context, "userAgent"); }

    /** The url patterns of the "keywordSet" list (a JSON array). */
    public static HashSet<String> getKeywordSet(Context context) {
        // A new set is built on each call, so callers may change it freely; repeated entries
        // collapse into one.
        HashSet<String> set = new HashSet<>();
        try {
            // With nothing configured the value is "", which is not a JSON array, so the parse
            // throws and the empty set comes back.
            JSONArray list = new JSONArray(value(context, "keywordSet"));
            for (int i = 0; i < list.length(); i++) set.add(list.optString(i));
        } catch (Exception ignored) {
        }
        return set;
    }

    /** True when the url contains one of the "blockedTokens" (a JSON array). */
    public static boolean containsBlockedToken(Context context, String url) {
        // This check runs before parsing, so a null or empty url never triggers a config read. The
        // rest follows BlockList.matches, but under the "blockedTokens" key and with the caller's
        // context.
        if (TextUtils.isEmpty(url)) return false;
        try {
            JSONArray list = new JSONArray(value(context, "blockedTokens"));
            for (int i = 0; i < list.length(); i++) if (!list.optString(i).isEmpty() && url.contains(list.optString(i))) return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
