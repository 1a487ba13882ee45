package app.config2;

import android.content.Context;

import java.util.HashSet;

import app.res.StringResolver;

/** Remote-config values (user agents, url patterns and prefixes, keyword lists): hidden strings. */
public class AppConfig {
    public static boolean containsBlockedToken(Context context, String url) { return false; }
    public static HashSet<String> getKeywordSet(Context context) { return new HashSet<>(); }
    public static String getBlockPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String getClosePattern(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigL(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigLowerB(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigLowerC(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigLowerO(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigLowerP(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigLowerQ(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigLowerT(Context context) { return StringResolver.resolve("", ""); }
    public static String getConfigT(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultAppId(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultCarrier(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultCountryCode(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultDeviceSerial(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultDeviceToken(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultExtraHost(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultInstallerId(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultModelName(Context context) { return StringResolver.resolve("", ""); }
    public static String getDefaultSdkVersion(Context context) { return StringResolver.resolve("", ""); }
    public static String getDeskAgent(Context context) { return StringResolver.resolve("", ""); }
    public static String getDrinkAltUrlPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String getDrinkAltUrlSuffix(Context context) { return StringResolver.resolve("", ""); }
    public static String getDrinkUrlPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String getDrinkUrlSuffix(Context context) { return StringResolver.resolve("", ""); }
    public static String getExtraPatternKey(Context context) { return StringResolver.resolve("", ""); }
    public static String getFallbackExtraHost(Context context) { return StringResolver.resolve("", ""); }
    public static String getHeaderName(Context context) { return StringResolver.resolve("", ""); }
    public static String getHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getHostKeywords(Context context) { return StringResolver.resolve("", ""); }
    public static String getHostPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String getIdUrlPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String getLinkPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String getPageUserAgent(Context context) { return StringResolver.resolve("", ""); }
    public static String getPrimaryKeywordValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getRdUrlPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String getRewritePattern(Context context) { return StringResolver.resolve("", ""); }
    public static String getSecondaryKeywordValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getSiteConfig(Context context) { return StringResolver.resolve("", ""); }
    public static String getTertiaryKeywordValue(Context context) { return StringResolver.resolve("", ""); }
    public static String getTiktokRedirectUrl(Context context) { return StringResolver.resolve("", ""); }
    public static String getTwitterRedirectUrl(Context context) { return StringResolver.resolve("", ""); }
    public static String getUrlKeywords(Context context) { return StringResolver.resolve("", ""); }
    public static String getUrlPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String getUrlTag(Context context) { return StringResolver.resolve("", ""); }
    public static String getUserAgent(Context context) { return StringResolver.resolve("", ""); }
}
