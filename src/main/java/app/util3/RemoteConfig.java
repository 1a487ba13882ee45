/*
 * Serves app settings from a remote configuration store through static getters. Each getter reads
 * one key through RemoteConfigManager and falls back to a built-in default, or to an AppConfig
 * value, when the stored value is empty or unusable. Most results are memoized in static fields:
 * int flags use 0 for not loaded, 1 for true and -1 for false, while strings, lists and JSON
 * arrays use empty or null as not loaded. reset() returns these fields to those markers so the
 * next getter reads the store again. Many getters consult AppSettings2 override mode or
 * RegionChecker before, or instead of, the remote value. The list checks parse JSON arrays and
 * match input by substring, exact equality or full regular-expression match.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.RemoteConfigManager;
import app.config2.AppConfig;
import app.config2.RuleConfig;
import app.res.StringResolver;
import app.report.ErrorReporter;

/**
 * All members shown are static, so the class is used without instances and its caches live as long
 * as the class stays loaded.
 */
public class RemoteConfig extends RuleConfig {
    /**
     * Seven public counters that reset() sets back to 0 together with the other cached state.
     */
    public static int counterA;
    public static int counterB;
    public static int counterC;
    public static int counterD;
    public static int counterE;
    public static int counterF;
    public static int counterG;
    /**
     * Maps regular-expression keys to scores for getPatternScore; it is public, and
     * getPatternScore does not reload it while it is non-empty.
     */
    public static HashMap<String, Integer> patternScores;
    /**
     * Substring list for matchesBlockedList; null or empty means it is loaded on the next call,
     * and reset() sets it to null.
     */
    private static ArrayList<String> blockedKeywords;
    private static int stateFlag;
    private static String regionCode;
    private static String version;
    private static String[] localeCodeArray;
    private static String blockedPatternJson;
    /**
     * Tri-state cache for isAndroid11Brand: 0 means not yet decided, 1 means a matching device, -1
     * means any other device.
     */
    private static int android11Flag;
    private static String serverUrl;
    private static String backupUrl;
    /**
     * Tri-state cache for the string comparison in isAdsAllowed; a region short-circuit in that
     * method leaves it at 0.
     */
    private static int adsAllowed;
    /**
     * Cached extra-host array built by getExtraHosts; null until a parse succeeds, and reset()
     * sets it back to null.
     */
    private static JSONArray extraHosts;
    /**
     * Tri-state cache for isEnabled2.
     */
    private static int enabledFlag;
    /**
     * Tri-state cache for isBetaChannel, fixed by whichever override mode was active on its first
     * call.
     */
    private static int betaFlag;
    /**
     * Resolved once at class initialization; isHostAllowed and addDefaultHosts append this and
     * defaultHostB to the allowed-host array in certain regions.
     */
    public static final String defaultHostA = StringResolver.resolve("", "");
    public static final String defaultHostB = StringResolver.resolve("", "");
    public static final String fallbackValue = StringResolver.resolve("", "");
    public static final String defaultKey = StringResolver.resolve("", "");
    public static final String primaryKey = StringResolver.resolve("", "");
    public static final String secondaryKey = StringResolver.resolve("", "");
    public static final String backupKey = StringResolver.resolve("", "");
    public static final String legacyKey = StringResolver.resolve("", "");
    public static final String alternateKey = StringResolver.resolve("", "");
    public static final String customKey = StringResolver.resolve("", "");
    protected static final String internalKey = StringResolver.resolve("", "");
    public static final String extraKey = StringResolver.resolve("", "");
    /**
     * Tri-state caches for isStrictMode and isSdk31Manufacturer; 0 forces a fresh read.
     */
    private static int strictModeFlag = 0;
    private static int sdk31Flag = 0;
    /**
     * Reset to empty strings by reset().
     */
    private static String endpointA = "";
    private static String endpointB = "";
    private static String endpointC = "";
    private static int loggingFlag = 0;
    private static int trackingFlag = 0;
    public static int extraCounter = 0;

    /**
     * A cached value counts as missing when it is null or empty. A store miss therefore falls back
     * to the resolved default, and that default stays cached until reset() sets version back to
     * null.
     */
    public static String getVersion(Context context) {
        if (TextUtils.isEmpty(version)) {
            version = RemoteConfigManager.getInstance().getString(
                    context, StringResolver.resolve("", ""), "");
            if (TextUtils.isEmpty(version)) {
                version = StringResolver.resolve("", "");
            }
        }
        return version;
    }

    /**
     * The stored string, or the resolved default when the store returns empty, is compared once
     * with the resolved expected value and stored as 1 or -1. Later calls skip the store until
     * reset().
     */
    public static boolean isEnabled2(Context context) {
        if (enabledFlag == 0) {
            String string = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
            if (TextUtils.isEmpty(string)) {
                string = StringResolver.resolve("", "");
            }
            enabledFlag = string.equals(StringResolver.resolve("", "")) ? 1 : -1;
        }
        return enabledFlag == 1;
    }

    /**
     * Returns the position in LanguageManager.localeTags of the first tag that matches the default
     * locale. It returns -1 when no tag matches or when the lookup throws.
     */
    private static int getLocaleIndex(Context context) {
        int localeIndex = -1;
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            String[] localeCodeArray = LanguageManager.localeTags;
            for (int i = 0; i < localeCodeArray.length; i++) {
                String temp = localeCodeArray[i];
                // A tag containing the resolved separator must equal the device language,
                // separator and country joined, so a language-only match is not enough for it.
                // Tags without the separator are compared with the language alone.
                if (temp.contains(StringResolver.resolve("", ""))) {
                    String lang_country = language + StringResolver.resolve("", "") + country;
                    if (temp.equals(lang_country)) {
                        localeIndex = i;
                        break;
                    }
                } else {
                    if (temp.equals(language)) {
                        localeIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An index is only assigned just before the loop breaks, so a failure always leaves
            // -1. The error is printed and also sent to ErrorReporter.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return localeIndex;
    }

    /**
     * Returns true only on API level 31 devices whose manufacturer equals the resolved name and
     * whose remote int resolves to 1. A null context returns false without touching the cache.
     */
    public static boolean isSdk31Manufacturer(Context context) {
        if (context == null) {
            return false;
        }

        // Any non-zero cached value returns at once. A remote value such as 2 is stored as is and
        // keeps returning false until reset().
        if (sdk31Flag != 0) {
            return sdk31Flag == 1;

        }

        if (Build.VERSION.SDK_INT == 31 && TextUtils.equals(Build.MANUFACTURER, StringResolver.resolve("", ""))) {
            if (sdk31Flag == 0) {
                // The remote default is 1, and a remote 0 is turned into 1 so the cache cannot
                // stay at the not-loaded marker. Any value other than 1, for example -1, yields
                // false.
                sdk31Flag = RemoteConfigManager.getInstance().getInt(context,
                        StringResolver.resolve("", ""), 1);
                if (sdk31Flag == 0) {
                    sdk31Flag = 1;
                }
            }
            return sdk31Flag == 1;
        }

        // Other devices cache -1, so the build checks run only once per reset.
        sdk31Flag = -1;
        return false;
    }

    /**
     * Uses null, not emptiness, as the not-loaded marker, so an empty stored value is cached and
     * is not fetched again until reset().
     */
    public static String getRegionCode(Context context) {
        if (regionCode == null) {
            regionCode = RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), "");
            if (regionCode == null) {
                regionCode = "";
            }
        }
        return regionCode;
    }

    /**
     * Not memoized: each call checks override mode and reads one of two remote booleans, both
     * defaulting to false.
     */
    public static boolean isDebugEnabled(Context context) {
        if (AppSettings2.getInstance(context).isOverrideMode()) {
            return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false);
        }
        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false);
    }


    /*
     * 사용자의 패턴에 매핑되는 코드를 가져옴
     * */
    public static int getPatternCode(Context context, String regex) {
        // Reads a JSON array of objects from one of two keys, chosen by override mode. The first
        // object whose string field occurs as a substring of regex supplies the result from its
        // int field, which defaults to 0.
        String pattern;
        if (AppSettings2.getInstance(context).isOverrideMode()) {
            pattern = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""), "");
        } else {
            pattern = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""), "");
        }

        // An empty config, a parse error or no matching object all give 0. A non-object element
        // makes getJSONObject throw, which ends the scan in the catch block and also returns 0.
        if (!TextUtils.isEmpty(pattern)) {
            try {
                JSONArray matchArray = new JSONArray(pattern);
                for (int i = 0; i < matchArray.length(); i++) {
                    JSONObject matchObj = matchArray.getJSONObject(i);
                    String pkg = matchObj.optString(StringResolver.resolve("", ""), "");

                    if (regex.contains(pkg)) {
                        return matchObj.optInt(StringResolver.resolve("", ""), 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Not memoized. An empty stored value is replaced by the resolved default before the
     * comparison, so in that case the result depends only on the two resolved constants.
     */
    public static boolean hasConsent(Context context) {
        String consent = RemoteConfigManager.getInstance().getStringWithFallback(context,
                StringResolver.resolve("", ""),
                StringResolver.resolve("", ""));
        if (TextUtils.isEmpty(consent)) {
            consent = StringResolver.resolve("", "");
        }
        return consent.equals(StringResolver.resolve("", ""));
    }

    /**
     * Builds the extra-host array once: the remote JSON list or its resolved default, plus two
     * AppConfig hosts when region checking is on and the device is in any of the three
     * RegionChecker regions.
     */
    private static JSONArray getExtraHosts(Context context) {
        try {
            if (extraHosts == null) {
                String allowedHosts = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                if (TextUtils.isEmpty(allowedHosts)) {
                    allowedHosts = StringResolver.resolve("", "");
                }
                // If parsing throws, extraHosts stays null and the next call tries again.
                // containsAnyOf treats the null result as no match.
                extraHosts = new JSONArray(allowedHosts);

                if (isRegionCheckEnabled(context)) {
                    if (RegionChecker.isPrimaryRegion(context)
                            || RegionChecker.isSecondaryRegion(context)
                            || RegionChecker.isTertiaryRegion(context)) {
                        extraHosts.put(AppConfig.getDefaultExtraHost(context));
                        extraHosts.put(AppConfig.getFallbackExtraHost(context));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraHosts;
    }

    /*
     * 추가 호스트 중에 포함되는 호스트를 찾는다.
     * */
    private static boolean containsAnyOf(Context context, String hostname, JSONArray allowHosts) {
        // Substring test: returns true when hostname contains any non-empty entry of allowHosts.
        // For example, an entry example.com also matches the host name cdn.example.com. A null
        // context, an empty hostname or a null array gives false.
        try {
            if (context == null) {
                return false;
            }

            if (TextUtils.isEmpty(hostname)) {
                return false;
            }

            if (allowHosts == null) {
                return false;
            }

            for (int i = 0; i < allowHosts.length(); i++) {
                String allowHostname = allowHosts.getString(i);
                if (TextUtils.isEmpty(allowHostname)) {
                    continue;
                }

                if (hostname.contains(allowHostname)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static ArrayList<String> excludedPackages;

    /**
     * Returns the cached list object itself, so changes a caller makes to it persist in the cache.
     * The list is built once from a JSON string array and stays non-null, possibly empty, until
     * reset() sets it to null.
     */
    public static ArrayList<String> getExcludedPackages(Context context) {
        if (excludedPackages == null) {
            excludedPackages = new ArrayList<>();

            try {
                String exPkgStr = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");

                if (!TextUtils.isEmpty(exPkgStr)) {
                    // A parse failure keeps whatever entries were added before it. Because the
                    // list is already non-null, later calls do not reload it.
                    JSONArray jsonArray = new JSONArray(exPkgStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String exPkg = jsonArray.getString(i);
                        excludedPackages.add(exPkg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return excludedPackages;
    }


    private static JSONArray whitelistJson = null;

    /*
     * Whitelist 포함 여부를 판단
     * */
    public static boolean matchesWhitelist(Context context, String hostUrl) {
        // Entries are regular expressions tested with String.matches, which requires the whole
        // hostUrl to match, not just part of it. If no remote entry matches, the AppConfig keyword
        // set is tried under the same rule.
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(hostUrl)) {
            return false;
        }

        try {

            // Cached after the first successful parse. A parse failure leaves the field null, so
            // the next call retries.
            if (whitelistJson == null) {
                String allowlist = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                if (TextUtils.isEmpty(allowlist)) {
                    allowlist = StringResolver.resolve("", "");
                }
                whitelistJson = new JSONArray(allowlist);
            }

            for (int i = 0; i < whitelistJson.length(); i++) {
                String allowHost = whitelistJson.optString(i);
                // An entry that is not a valid pattern throws. The catch block then reports the
                // error and returns false, even if a later entry would have matched.
                if (hostUrl.matches(allowHost)) {
                    return true;
                }
            }

            // Keyword-set entries are checked only when no remote entry matched; empty entries and
            // a null or empty set are skipped.
            HashSet<String> keywordSet = AppConfig.getKeywordSet(context);
            if (keywordSet != null && !keywordSet.isEmpty()) {
                for (String data : keywordSet) {
                    if (!TextUtils.isEmpty(data)) {
                        if (hostUrl.matches(data)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return false;
    }

    private static String carrier = "";

    /**
     * The remote value is used first, and the AppConfig default when the store returns empty or
     * throws. The cache keeps whichever non-empty value was found, so a later change in the store
     * has no effect until reset().
     */
    public static String getCarrier(Context context) {
        try {
            if (TextUtils.isEmpty(carrier)) {
                carrier = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(carrier)) {
            carrier = AppConfig.getDefaultCarrier(context);
        }

        return carrier;
    }


    /**
     * Holds the tri-state result of isRegionCheckEnabled (0 not loaded, 1 enabled, -1 disabled).
     */
    private static int verboseLogging = 0;

    /**
     * Override mode forces -1; otherwise the remote boolean, default true, decides. Override mode
     * is consulted only on the first call after reset(), so switching it later has no effect until
     * then.
     */
    public static boolean isRegionCheckEnabled(Context context) {
        if (verboseLogging == 0) {
            if (AppSettings2.getInstance(context).isOverrideMode()) {
                verboseLogging = -1;
            } else {
                verboseLogging = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
            }
        }
        return verboseLogging == 1;
    }


    /**
     * Like getRegionCode, null marks the value as not loaded, so an empty result is cached as
     * well.
     */
    public static String getServerUrl(Context context) {
        if (serverUrl == null) {
            serverUrl = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""), "");
            if (serverUrl == null) {
                serverUrl = "";
            }
        }
        return serverUrl;
    }

    private static int checkEnabled = 0;


    /**
     * Tri-state cache with a remote default of true; the store is read once per reset.
     */
    public static boolean isCheckEnabled(Context context) {
        if (checkEnabled == 0) {
            checkEnabled = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return checkEnabled == 1;
    }

    /**
     * Returns the remote int with no range check. A null context or a missing key gives 50.
     */
    protected static int getEventSamplePercent(Context context) {
        if (context == null) {
            return 50;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 50);

        return value;
    }

    /**
     * Only API 30 devices can return true. This version check runs before the cache, so on other
     * versions android11Flag stays 0.
     */
    public static boolean isAndroid11Brand(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R) {
            return false;
        }

        if (android11Flag != 0) {
            return android11Flag == 1;
        }

        // A brand match is cached at once. Otherwise the model name is searched for the resolved
        // fragment, and if both checks fail the flag becomes -1.
        if (TextUtils.equals(Build.BRAND, StringResolver.resolve("", ""))) {
            android11Flag = 1;
            return true;
        }

        try {
            if (Build.MODEL != null) {
                if (Build.MODEL.contains(StringResolver.resolve("", ""))) {
                    android11Flag = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (android11Flag == 0) {
            android11Flag = -1;
        }
        return android11Flag == 1;
    }

    private static int retryCount = 0;

    /**
     * Default 10. A zero or negative remote value is replaced by 10, so the field is positive
     * after the first call and the store is read only once per reset.
     */
    private static int getRetryCount(Context context) {
        if (retryCount == 0) {  //값이 없을 때만 원격에서 가져온다.
            retryCount = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 10);
        }

        if (retryCount <= 0) {
            retryCount = 10;
        }
        return retryCount;
    }

    private static int maxConnections = 0;

    /**
     * Same scheme as getRetryCount, with default 20: remote 0 or -3, for example, both become 20.
     */
    private static int getMaxConnections(Context context) {
        if (maxConnections == 0) {  //값이 없을 때만 원격에서 가져온다.
            maxConnections = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 20);
        }

        if (maxConnections <= 0) {
            maxConnections = 20; //기본 값
        }
        return maxConnections;
    }

    /**
     * Not cached; every call reads the remote boolean, which defaults to true.
     */
    public static boolean isFeatureOn(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true);
    }

    private static String modelName = "";

    /**
     * Reads with getString rather than getStringWithFallback. Otherwise it follows getCarrier: the
     * remote value first, then the AppConfig default, cached once non-empty and reported to
     * ErrorReporter on failure.
     */
    public static String getModelName(Context context) {
        try {
            if (TextUtils.isEmpty(modelName)) {
                modelName = RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(modelName)) {
            modelName = AppConfig.getDefaultModelName(context);
        }

        return modelName;
    }


    private static int maintenanceFlag = 0;

    /**
     * Tri-state cache with a remote default of false.
     */
    public static boolean isMaintenanceMode(Context context) {
        if (maintenanceFlag == 0) {
            maintenanceFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false) ? 1 : -1;
        }
        return maintenanceFlag == 1;
    }


    /**
     * Not cached; an empty stored value is replaced by the resolved default before it is compared
     * with the resolved expected value.
     */
    public static boolean isOptOut(Context context) {
        String optout = RemoteConfigManager.getInstance().getStringWithFallback(context,
                StringResolver.resolve("", ""), StringResolver.resolve("", ""));

        if (TextUtils.isEmpty(optout)) {
            optout = StringResolver.resolve("", "");
        }

        return optout.equals(StringResolver.resolve("", ""));
    }

    private static String installerId = "";

    /**
     * Same remote-then-AppConfig fallback as getCarrier, except errors are only printed, not
     * reported.
     */
    public static String getInstallerId(Context context) {
        try {
            if (TextUtils.isEmpty(installerId)) {
                installerId = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(installerId)) {
            installerId = AppConfig.getDefaultInstallerId(context);
        }

        return installerId;
    }


    /**
     * Not cached; remote boolean with default false.
     */
    public static boolean isAdsDisabled(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false);
    }

    private static String deviceToken = "";

    /**
     * Same remote-then-AppConfig fallback; the first non-empty value stays cached until reset().
     */
    public static String getDeviceToken(Context context) {
        try {
            if (TextUtils.isEmpty(deviceToken)) {
                deviceToken = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = AppConfig.getDefaultDeviceToken(context);
        }
        return deviceToken;
    }

    /**
     * Returns the remote int when it is positive. A null context, a missing key, zero or a
     * negative value all give 1800000. Not memoized.
     */
    public static int getRetryIntervalMs(Context context) {
        if (context == null) {
            return 1800000;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 1800000);

        return value > 0 ? value : 1800000;

    }

    /**
     * Tri-state cache with a remote default of true.
     */
    public static boolean isStrictMode(Context context) {
        if (strictModeFlag == 0) {
            strictModeFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return strictModeFlag == 1;
    }

    private static String userAgent = null;

    /**
     * null marks the value as not loaded, so a stored empty string is cached too.
     */
    public static String getUserAgent2(Context context) {
        if (userAgent == null) {
            userAgent = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""), "");
            if (userAgent == null) {
                userAgent = "";
            }
        }
        return userAgent;
    }

    /**
     * Tri-state cache used by isCustomEndpoint; reset() sets it back to 0.
     */
    private static int cookieFlag = 0;

    /**
     * Not cached. A null context returns true, whereas most checks here return false for a null
     * context.
     */
    public static boolean isCookieAllowed(Context context) {
        if (context == null) {
            return true;
        }
        String flag = RemoteConfigManager.getInstance().getStringWithFallback(context,
                StringResolver.resolve("", ""), StringResolver.resolve("", ""));

        if (TextUtils.isEmpty(flag)) {
            flag = StringResolver.resolve("", "");
        }

        return flag.equals(StringResolver.resolve("", ""));
    }


    /**
     * Tri-state cache with a remote default of true.
     */
    public static boolean isTrackingEnabled(Context context) {
        if (trackingFlag == 0) {
            trackingFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return trackingFlag == 1;
    }

    private static int maxFileNameBytes = 0;

    /**
     * Only a result of exactly 0 is replaced by 120. A negative remote value is cached and
     * returned unchanged, because the cache test looks only for 0.
     */
    public static int getMaxFileNameBytes(Context context) {

        if (maxFileNameBytes == 0) {  //값이 없을 때만 원격에서 가져온다.
            maxFileNameBytes = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 120);
            if (maxFileNameBytes == 0) {
                maxFileNameBytes = 120;
            }
        }
        return maxFileNameBytes;
    }

    /**
     * Override mode reads its own key with default false, and normal mode reads another key with
     * default true; nothing is cached, so the mode is checked on every call.
     */
    public static boolean isPersonalized(Context context) {

        if (context == null) {
            return false;
        }

        if (AppSettings2.getInstance(context).isOverrideMode()) {
            return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false);
        }

        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true);
    }


    /**
     * Holds the getReadTimeoutMs value in seconds; 0 means not loaded.
     */
    private static int threadPoolSize = 0;

    /**
     * Stores seconds and returns milliseconds. Remote 300, or any non-positive value, gives 300 *
     * 1000 = 300000, while override mode forces 30, giving 30000.
     */
    public static int getReadTimeoutMs(Context context) {

        if (threadPoolSize == 0) {  //값이 없을 때만 원격에서 가져온다.
            threadPoolSize = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 300);
            //1초 = 1000
            //30초 = 30000
            //60초 = 60000

            if (AppSettings2.getInstance(context).isOverrideMode()) {
                // Override mode replaces the remote value only on the load that happens while the
                // cache is 0; once loaded, changing the mode has no effect until reset().
                threadPoolSize = 30;
            }
        }

        if (threadPoolSize <= 0) {
            threadPoolSize = 300;
        }

        return threadPoolSize * 1000;
    }


    /**
     * Appends both default host constants to the given array only when AppSettings2 enables
     * default hosts and RegionChecker reports the tertiary region. Errors are printed and the
     * array is returned to the caller unchanged by this method's failure path.
     */
    private static void addDefaultHosts(Context context, JSONArray JsonArray) {
        try {
            if (!AppSettings2.getInstance(context).isDefaultHostsEnabled()) {
                return;
            }

            if (RegionChecker.isTertiaryRegion(context)) {
                JsonArray.put(defaultHostA);
                JsonArray.put(defaultHostB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int maxItemCount = 0;

    /**
     * Default 5; a zero or negative remote value becomes 5, so the store is read once per reset.
     */
    public static int getMaxItemCount(Context context) {

        if (maxItemCount == 0) {  //값이 없을 때만 원격에서 가져온다.
            maxItemCount = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 5);
        }

        if (maxItemCount <= 0) {
            maxItemCount = 5;
        }
        return maxItemCount;
    }

    /**
     * Substring test of hostUrl against the block-list JSON array. getBlockListJson caches the raw
     * string, but the array is parsed again on every call.
     */
    public static boolean containsBlockedKeyword2(Context context, String hostUrl) {

        boolean ret = false;
        String blockTextData = getBlockListJson(context);

        try {
            if (context == null) {
                return ret;
            }

            if (TextUtils.isEmpty(hostUrl)) {
                return ret;
            }

            // An empty block list means nothing is blocked, so the result is false.
            if (TextUtils.isEmpty(blockTextData)) {
                return ret;
            }

            JSONArray jsonArray = new JSONArray(blockTextData);

            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.getString(i);

                if (TextUtils.isEmpty(data)) {
                    continue;
                }

                if (hostUrl.contains(data)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return ret;
    }

    /**
     * Returns the remote int as is; 6000 for a null context or a missing key.
     */
    public static int getReadTimeoutMsDefault(Context context) {

        if (context == null) {
            return 6000;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 6000);

        return value;
    }

    /**
     * Substring test of hostUrl against the allow list. A parse failure is printed but not
     * reported and yields false.
     */
    public static boolean containsAllowedKeyword(Context context, String hostUrl) {

        boolean ret = false;

        String allowListJson = getAllowListJson(context);
        try {
            if (context == null) {
                return ret;
            }

            if (TextUtils.isEmpty(hostUrl)) {
                return ret;
            }

            JSONArray jsonArray = new JSONArray(allowListJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.getString(i);

                if (TextUtils.isEmpty(data)) {
                    continue;
                }

                if (hostUrl.contains(data)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    private static String countryCode = "";

    /**
     * Same remote-then-AppConfig fallback; errors are printed only.
     */
    public static String getCountryCode(Context context) {
        try {
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = AppConfig.getDefaultCountryCode(context);
        }

        return countryCode;
    }

    /**
     * Loads blockedKeywords on first use, then returns true when text contains any entry. When the
     * store yields nothing, one resolved default keyword is added, so the list is non-empty and is
     * not reloaded on each call.
     */
    public static boolean matchesBlockedList(Context context, String text) {

        boolean ret = false;

        try {
            if (blockedKeywords == null) {
                blockedKeywords = new ArrayList<>();
            }
            if (blockedKeywords.isEmpty()) {
                String str = RemoteConfigManager.getInstance().getStringWithFallback(context, StringResolver.resolve("", ""), "");

                if (!TextUtils.isEmpty(str)) {
                    JSONArray jsonArray = new JSONArray(str);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String temp = jsonArray.optString(i);
                        blockedKeywords.add(temp);
                    }
                }
                if (blockedKeywords.isEmpty()) {
                    blockedKeywords.add(StringResolver.resolve("", ""));
                }
            }

            // A null text throws inside this loop, and the catch block turns that into false.
            for (String npk : blockedKeywords) {
                if (text.contains(npk)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Returns the remote int when positive; otherwise, and for a null context, 14400000. Not
     * memoized.
     */
    public static int getCacheTtlMs(Context context) {
        if (context == null) {
            return 14400000;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 14400000);

        return value > 0 ? value : 14400000;
    }

    /**
     * Not cached; a null context gives true, as does a missing key.
     */
    protected static boolean isDefaultAllowed(Context context) {
        if (context == null) {
            return true;
        }

        return RemoteConfigManager.getInstance().getBoolean(context,
                StringResolver.resolve("", ""), true);
    }

    /**
     * Returns the remote int unchecked; 60000 for a null context or a missing key.
     */
    public static int getConnectTimeoutMs(Context context) {
        if (context == null) {
            return 60000;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 60000);

        return value;
    }


    /**
     * Tri-state cache for the remote flag in isAppUpdateRequired.
     */
    private static int defaultFlag = 0;

    /**
     * Only the remote flag is cached. Override mode is checked on every call and makes the result
     * true regardless of the flag.
     */
    public static boolean isAppUpdateRequired(Context context) {

        if (defaultFlag == 0) {
            defaultFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false) ? 1 : -1;
        }

        return defaultFlag == 1 || AppSettings2.getInstance(context).isOverrideMode();
    }


    /**
     * Not cached; a zero or negative remote value gives 4.
     */
    public static int getThreadCount(Context context) {
        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 4);

        return value > 0 ? value : 4;
    }

    private static String sdkVersion = "";

    /**
     * Uses getString rather than getStringWithFallback, then falls back to the AppConfig default.
     * Errors are reported.
     */
    public static String getSdkVersion(Context context) {
        try {
            if (TextUtils.isEmpty(sdkVersion)) {
                sdkVersion = RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = AppConfig.getDefaultSdkVersion(context);
        }

        return sdkVersion;
    }

    /**
     * Returns the remote int unchecked; 3 for a null context or a missing key.
     */
    public static int getMaxRetries(Context context) {
        if (context == null) {
            return 3;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 3);

        return value;
    }

    /**
     * Returns the memoized fields to their not-loaded markers (0, "", null or an emptied list), so
     * the next getter reads the store again and picks up changed values. trustedPackages is
     * cleared in place rather than set to null; containsExcludedPackage reloads whenever the list
     * is empty.
     */
    public static void reset() {
        blockListJson = "";
        modelName = "";
        deviceSerial = "";
        adsAllowed = 0;
        installerId = "";
        deviceToken = "";
        appId = "";
        cookieFlag = 0;
        carrier = "";
        hostJsonArray = null;
        extraHosts = null;
        excludedPackages = null;
        allowListJson = "";
        if (trustedPackages != null) {
            trustedPackages.clear();
        }
        enabledFlag = 0;
        syncFlag = 0;
        betaFlag = 0;
        sdkVersion = "";
        verboseLogging = 0;
        counterA = 0;
        counterB = 0;
        counterC = 0;
        counterD = 0;
        counterE = 0;
        counterF = 0;
        counterG = 0;
        retryCount = 0;
        maxConnections = 0;
        maxItemCount = 0;
        threadPoolSize = 0;
        strictModeFlag = 0;
        blockedKeywords = null;
        maintenanceFlag = 0;
        checkEnabled = 0;
        countryCode = "";
        stateFlag = 0;
        regionCode = null;
        version = null;
        localeCodeArray = null;
        notificationsFlag = 0;
        whitelistJson = null;
        pushFlag = 0;
        maxImageSize = 0;
        android11Flag = 0;
        sdk31Flag = 0;
        environmentFlag = 0;
        serverUrl = null;
        backupUrl = null;
        userAgent = null;
        endpointA = "";
        endpointB = "";
        endpointC = "";
        featureFlag = 0;
        loggingFlag = 0;
        crashFlag = 0;
        trackingFlag = 0;
        maxFileNameBytes = 0;
    }

    /**
     * Looks up key in a JSON object, read from one of two keys chosen by override mode, whose
     * values are arrays indexed by language. It falls back to the app resource string_id when no
     * usable entry exists.
     */
    public static String getLocalizedString(Context context, int string_id, String key) {
        String value = "";
        try {

            String value_json = null;
            if (AppSettings2.getInstance(context).isOverrideMode()) {
                value_json = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            } else {
                value_json = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }

            if (!TextUtils.isEmpty(value_json)) {
                JSONObject jsonObject = new JSONObject(value_json);

                // getJSONArray throws when key is missing or its value is not an array. The error
                // is reported, and the resource string is used.
                JSONArray jsonArray = jsonObject.getJSONArray(key);

                // The saved language index takes precedence, and a negative one means the device
                // locale is used. For example, index 2 with a three-entry array returns the third
                // entry, while index 3 or -1 falls through to the resource string.
                int localIndex = AppSettings2.getInstance(context).getLanguageIndex();
                if (localIndex < 0) { //default
                    localIndex = getLocaleIndex(context);
                }

                if (localIndex >= 0 && localIndex < jsonArray.length()) {
                    value = jsonArray.optString(localIndex, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        // An empty array entry also falls back to the resource string, so the result is empty only
        // if that resource is.
        if (TextUtils.isEmpty(value)) {
            value = context.getString(string_id);
        }
        return value;
    }

    /**
     * Only exactly 0 is replaced by 3; negative remote values pass through unchanged.
     */
    public static int getMinRetries(Context context) {
        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 3);

        return value != 0 ? value : 3;
    }

    /**
     * Returns the remote int unchecked; 10000 for a null context or a missing key.
     */
    public static int getPollIntervalMs(Context context) {
        if (context == null) {
            return 10000;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 10000);

        return value;
    }

    /**
     * Devices with at most 2147483648 bytes of total memory get getRetryCount (default 10), and
     * larger ones get getMaxConnections (default 20). Any exception gives 10.
     */
    public static int getMemoryBasedLimit(Context context) {
        int value;
        try {
            long memory = AndroidUtils.getTotalMemory(context);
            // The trailing 1024L makes the last multiplication use long. 2 * 1024 * 1024 alone is
            // 2097152 and fits in an int, so nothing overflows before the comparison.
            if (memory <= 2 * 1024 * 1024 * 1024L) {
                value = getRetryCount(context);
            } else {
                value = getMaxConnections(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = 10;
        }

        return value;
    }


    /**
     * Returns the score of a key that fully matches url as a regular expression, or 0 for a null
     * context, an empty url or no match.
     */
    public static int getPatternScore(Context context, String url) {

        int ret = 0;

        if (context == null) {
            return ret;
        }

        if (TextUtils.isEmpty(url)) {
            return ret;
        }

        if (patternScores == null) {
            patternScores = new HashMap<>();
        }

        // The map is loaded while it is empty. The AppConfig key with score 2 is added after
        // parsing even when parsing fails; it overwrites any remote entry with the same key and
        // keeps the map non-empty.
        if (patternScores.isEmpty()) {
            String pkgList = RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), "");

            try {
                JSONObject jsonObject = new JSONObject(pkgList);

                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    int score = jsonObject.optInt(key, 0);
                    patternScores.put(key, score);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //추가 데이터
            patternScores.put(AppConfig.getExtraPatternKey(context), 2);
        }

        Iterator<String> keys = patternScores.keySet().iterator();

        // HashMap iteration order is unspecified, so when several keys match url, which score is
        // returned does not follow their order in the JSON.
        while (keys.hasNext()) {
            String key = keys.next();
            boolean contains = url.matches(key);
            if (contains) {
                ret = patternScores.get(key);

                break;
            }
        }

        return ret;
    }

    private static String deviceSerial = "";

    /**
     * Same remote-then-AppConfig fallback; errors are printed only.
     */
    public static String getDeviceSerial(Context context) {
        try {
            if (TextUtils.isEmpty(deviceSerial)) {
                deviceSerial = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(deviceSerial)) {
            deviceSerial = AppConfig.getDefaultDeviceSerial(context);
        }
        return deviceSerial;
    }

    private static String appId = "";

    /**
     * Same remote-then-AppConfig fallback; errors are printed only.
     */
    public static String getAppId(Context context) {
        try {
            if (TextUtils.isEmpty(appId)) {
                appId = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AppConfig.getDefaultAppId(context);
        }

        return appId;
    }

    /**
     * Clamps at zero: a zero or negative remote value becomes 0, while a null context returns
     * defaultValue unchanged. For example, remote -5 gives 0, and a null context gives 30000 for
     * getRequestTimeoutMs.
     */
    private static int getIntOrZero(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, key, defaultValue);

        return value <= 0 ? 0 : value;
    }

    private static String blockListJson = "";

    /**
     * Caches the raw string, using the resolved default as the store fallback. An empty result
     * counts as not loaded and is fetched again on the next call.
     */
    private static String getBlockListJson(Context context) {
        if (TextUtils.isEmpty(blockListJson)) {
            blockListJson = RemoteConfigManager.getInstance().getString(context,
                    StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }

        return blockListJson;
    }

    private static String allowListJson = "";

    /**
     * Same caching as getBlockListJson, for the allow list used by containsAllowedKeyword.
     */
    private static String getAllowListJson(Context context) {
        if (TextUtils.isEmpty(allowListJson)) {
            allowListJson = RemoteConfigManager.getInstance().getString(context,
                    StringResolver.resolve("", ""), StringResolver.resolve("", "")
            );
        }

        return allowListJson;
    }

    private static int featureFlag = 0;

    /**
     * Tri-state cache in featureFlag with a remote default of true.
     */
    public static boolean isWebViewEnabled(Context context) {
        if (featureFlag == 0) {
            featureFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return featureFlag == 1;
    }

    private static JSONArray hostJsonArray;

    /**
     * Exact, case-sensitive equality against a cached host array. The array is built from the
     * remote list or its resolved default, plus the two default hosts for the three RegionChecker
     * regions when region checking is on, plus whatever addDefaultHosts appends. Duplicates added
     * by these steps don't change the result.
     */
    public static boolean isHostAllowed(Context context, String requiredHost)
    {
        if (TextUtils.isEmpty(requiredHost)) {
            return false;
        }

        try {
            if (hostJsonArray == null) {
                String allowedHosts = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));

                if (TextUtils.isEmpty(allowedHosts)) {
                    allowedHosts = StringResolver.resolve("", "");
                }

                // A parse error leaves hostJsonArray null, returns false and is retried on the
                // next call.
                hostJsonArray = new JSONArray(allowedHosts);

                if (isRegionCheckEnabled(context)) {
                    if (RegionChecker.isPrimaryRegion(context)
                            || RegionChecker.isSecondaryRegion(context)
                            || RegionChecker.isTertiaryRegion(context)) {
                        hostJsonArray.put(defaultHostA);
                        hostJsonArray.put(defaultHostB);
                    }
                }

                addDefaultHosts(context, hostJsonArray);
            }

            if (hostJsonArray != null) {
                for (int i = 0; i < hostJsonArray.length(); i++) {
                    String host = hostJsonArray.optString(i, "");
                    if (TextUtils.equals(host, requiredHost)) {
                        return true;
                    }
                }
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Not cached; a null context gives false, and a missing key gives true.
     */
    public static boolean isLoggingEnabled(Context context) {
        if (context == null) {
            return false;
        }

        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true);
    }

    private static int crashFlag = 0;

    /**
     * Tri-state cache with a remote default of true.
     */
    public static boolean isCrashReportingOn(Context context) {
        if (crashFlag == 0) {
            crashFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return crashFlag == 1;
    }


    private static int notificationsFlag = 0;

    /**
     * Tri-state cache with a remote default of true.
     */
    public static boolean isNotificationsOn(Context context) {
        if (notificationsFlag == 0) {
            notificationsFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return notificationsFlag == 1;
    }


    private static int environmentFlag = 0;

    /**
     * A forced region bypasses the store and compares a resolved constant instead. Either way, the
     * result is computed once and cached in environmentFlag.
     */
    public static boolean isEnvironmentFlagSet(Context context) {

        if (environmentFlag == 0) {
            String env = null;
            if (RegionChecker.isForcedRegion(context)) {
                env = StringResolver.resolve("", "");
            } else {
                env = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                if (TextUtils.isEmpty(env)) {
                    env = StringResolver.resolve("", "");
                }
            }

            environmentFlag = env.equals(StringResolver.resolve("", "")) ? 1 : -1;
        }

        return environmentFlag == 1;
    }

    /**
     * Not cached; an empty stored value is replaced by the resolved default before the comparison.
     */
    public static boolean isSandboxMode(Context context) {
        String mode = RemoteConfigManager.getInstance().getStringWithFallback(context,
                StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        if (TextUtils.isEmpty(mode)) {
            mode = StringResolver.resolve("", "");
        }
        return mode.equals(StringResolver.resolve("", ""));
    }

    /**
     * Cached in loggingFlag; the remote default is true.
     */
    public static boolean isAnalyticsOn(Context context) {
        if (loggingFlag == 0) {
            loggingFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return loggingFlag == 1;
    }

    /**
     * With region checking on, a device in any of the three regions gets false without caching, so
     * that check repeats on every call. Otherwise the string flag, read from one of two keys
     * chosen by override mode, is compared once and cached in cookieFlag.
     */
    public static boolean isCustomEndpoint(Context context) {
        if (context == null) {
            return false;
        }

        if (isRegionCheckEnabled(context)) {
            if (RegionChecker.isPrimaryRegion(context)
                    || RegionChecker.isSecondaryRegion(context)
                    || RegionChecker.isTertiaryRegion(context)) {
                return false;
            }
        }

        if (cookieFlag == 0) {

            String flag = null;
            if (AppSettings2.getInstance(context).isOverrideMode()) {
                flag = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            } else {
                flag = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            }
            if (TextUtils.isEmpty(flag)) {
                flag = StringResolver.resolve("", "");
            }

            cookieFlag = flag.equals(StringResolver.resolve("", "")) ? 1 : -1;
        }

        return cookieFlag == 1;
    }


    private static int pushFlag = 0;

    /**
     * Tri-state cache with a remote default of true.
     */
    public static boolean isPushOn(Context context) {
        if (pushFlag == 0) {
            pushFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return pushFlag == 1;
    }

    /**
     * Override mode reads its key with default true, and normal mode reads another key with
     * default false. The first result is cached, so a later switch of override mode has no effect
     * until reset().
     */
    public static boolean isBetaChannel(Context context) {

        if (betaFlag == 0) {
            if (AppSettings2.getInstance(context).isOverrideMode()) {
                betaFlag = RemoteConfigManager.getInstance().getBoolean(context,
                        StringResolver.resolve("", ""), true) ? 1 : -1;
            } else {
                betaFlag = RemoteConfigManager.getInstance().getBoolean(context,
                        StringResolver.resolve("", ""), false) ? 1 : -1;
            }
        }

        return betaFlag == 1;
    }

    private static int maxImageSize = 0;

    /**
     * regex is the input under test, and each array entry is a pattern it must fully match. The
     * raw JSON is cached with null as the not-loaded marker but is parsed again on every call; an
     * invalid pattern ends the scan with false.
     */
    public static boolean matchesPattern(Context context, String regex) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(regex)) {
            return false;
        }

        if (blockedPatternJson == null) {
            blockedPatternJson = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""), "");
            if (blockedPatternJson == null) {
                blockedPatternJson = "";
            }
        }

        if (TextUtils.isEmpty(blockedPatternJson)) {
            return false;
        }

        try {
            JSONArray hashtagArray = new JSONArray(blockedPatternJson);
            for (int i = 0; i < hashtagArray.length(); i++) {
                String pattern = hashtagArray.optString(i);
                if (regex.matches(pattern)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null context gives false. Devices in the three regions with region checking on get false
     * without caching. Otherwise the string flag from one of two keys, chosen by override mode, is
     * compared once and cached in adsAllowed.
     */
    public static boolean isAdsAllowed(Context context) {

        if (context == null) {
            return false;
        }

        if (adsAllowed == 0) {
            if (isRegionCheckEnabled(context)) {
                if (RegionChecker.isPrimaryRegion(context)
                        || RegionChecker.isSecondaryRegion(context)
                        || RegionChecker.isTertiaryRegion(context)) {
                    return false;
                }
            }

            String flag = null;
            if (AppSettings2.getInstance(context).isOverrideMode()) {
                flag = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            } else {
                flag = RemoteConfigManager.getInstance().getStringWithFallback(context,
                        StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            }

            if (TextUtils.isEmpty(flag)) {
                flag = StringResolver.resolve("", "");
            }

            adsAllowed = flag.equals(StringResolver.resolve("", "")) ? 1 : -1;
        }


        return adsAllowed == 1;
    }

    /**
     * Tri-state flag for isCacheEnabled (0 not loaded, 1 on, -1 off); it holds no count of
     * seconds.
     */
    private static int refreshIntervalSeconds = 0;

    /**
     * Reads the remote boolean, default true, once and caches it as 1 or -1.
     */
    public static boolean isCacheEnabled(Context context) {
        if (refreshIntervalSeconds == 0) {
            refreshIntervalSeconds = RemoteConfigManager.getInstance().getBoolean(context,
                    StringResolver.resolve("", ""), true) ? 1 : -1;
        }

        return refreshIntervalSeconds == 1;
    }

    /**
     * Not cached; a null context gives false, and an empty stored value is replaced by the
     * resolved default.
     */
    public static boolean isLocaleSupported(Context context) {
        if (context == null) {
            return false;
        }

        String expectedData = RemoteConfigManager.getInstance().getStringWithFallback(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        if (TextUtils.isEmpty(expectedData)) {
            expectedData = StringResolver.resolve("", "");
        }

        return expectedData.equals(StringResolver.resolve("", ""));
    }

    /**
     * Matches by substring through containsAnyOf, whereas isHostAllowed requires exact equality
     * with an entry.
     */
    protected static boolean isHostWhitelisted(Context context, String hostname) {
        return containsAnyOf(context, hostname, getExtraHosts(context));
    }

    /**
     * Unlike the other string flags here, an empty stored value returns true directly instead of
     * being replaced by a default.
     */
    public static boolean isUnrestricted(Context context) {

        String sandbox = RemoteConfigManager.getInstance().getStringWithFallback(context,
                StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        if (TextUtils.isEmpty(sandbox)) {
            return true;
        }

        return sandbox.equals(StringResolver.resolve("", ""));
    }


    /**
     * Starts as an empty list; containsExcludedPackage fills it while it is empty, and reset()
     * clears it.
     */
    private static ArrayList<String> trustedPackages = new ArrayList<>();

    /*
     * 제외 패키지 포함 여부 판단
     * */
    public static boolean containsExcludedPackage(Context context, String pkgName) {
        // Loads trustedPackages while it is empty from a JSON string array, adding two resolved
        // defaults when the store yields none. pkgName matches when it contains any non-empty
        // entry.
        boolean matched = false;
        try {
            if (context == null) {
                return matched;
            }

            if (TextUtils.isEmpty(pkgName)) {
                return matched;
            }

            if (trustedPackages == null) {
                trustedPackages = new ArrayList<>();
            }
            if (trustedPackages.isEmpty()) {
                String exPkgStr = RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), "");

                if (!TextUtils.isEmpty(exPkgStr)) {
                    // If parsing fails partway, the entries added so far remain. If none were
                    // added, the list stays empty and the store is read again on the next call.
                    JSONArray jsonArray = new JSONArray(exPkgStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String exPkg = jsonArray.getString(i);
                        trustedPackages.add(exPkg);
                    }
                }

                if (trustedPackages.isEmpty()) {
                    trustedPackages.add(StringResolver.resolve("", ""));
                    trustedPackages.add(StringResolver.resolve("", ""));
                }
            }

            for (int i = 0; i < trustedPackages.size(); i++) {
                String exPkg = trustedPackages.get(i);

                if (TextUtils.isEmpty(exPkg)) {
                    continue;
                }

                if (pkgName.contains(exPkg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return matched;
    }

    /**
     * Not cached; a null context gives true, and an empty stored value is replaced by the resolved
     * default before the comparison.
     */
    public static boolean isNullOrDefault(Context context) {
        if (context == null) {
            return true;
        }

        String key_data = RemoteConfigManager.getInstance().getStringWithFallback(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        if (TextUtils.isEmpty(key_data)) {
            key_data = StringResolver.resolve("", "");
        }

        return key_data.equals(StringResolver.resolve("", ""));
    }

    /**
     * Returns the remote int when positive; otherwise, and for a null context, 300000.
     */
    public static int getSyncIntervalMs(Context context) {
        if (context == null) {
            return 300000;
        }

        int value = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 300000);

        return value > 0 ? value : 300000;
    }

    private static int syncFlag = 0;

    /**
     * Tri-state cache with a remote default of true.
     */
    public static boolean isSyncEnabled(Context context) {
        if (syncFlag == 0) {
            syncFlag = RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true) ? 1 : -1;
        }
        return syncFlag == 1;
    }

    /**
     * Goes through getIntOrZero, so a missing key gives 30000 and a zero or negative remote value
     * gives 0.
     */
    public static int getRequestTimeoutMs(Context context) {
        return getIntOrZero(context, StringResolver.resolve("", ""), 30000);
    }


    /**
     * Not cached. The region check runs first; after it, override mode uses a resolved constant
     * instead of the store, and an empty value is replaced by the resolved default.
     */
    public static boolean isPrivacyCompliant(Context context) {

        if (context == null) {
            return false;
        }

        if (isRegionCheckEnabled(context)) {
            if (RegionChecker.isPrimaryRegion(context)
                    || RegionChecker.isSecondaryRegion(context)
                    || RegionChecker.isTertiaryRegion(context)) {
                return false;
            }
        }

        String flag = null;
        if (AppSettings2.getInstance(context).isOverrideMode()) {
            flag = StringResolver.resolve("", "");
        } else {
            flag = RemoteConfigManager.getInstance().getStringWithFallback(context,
                    StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        }

        if (TextUtils.isEmpty(flag)) {
            flag = StringResolver.resolve("", "");
        }

        return flag.equals(StringResolver.resolve("", ""));
    }

    /**
     * Both branches read with default 960, and a non-positive result becomes 960. The value is
     * cached, so the override mode seen on the first call decides until reset().
     */
    public static int getMaxImageSize(Context context) {

        if (maxImageSize == 0) {  //값이 없을 때만 원격에서 가져온다.
            if (AppSettings2.getInstance(context).isOverrideMode()) {
                maxImageSize = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 960);
            } else {
                maxImageSize = RemoteConfigManager.getInstance().getInt(context, StringResolver.resolve("", ""), 960);
            }
            if (maxImageSize <= 0) {
                maxImageSize = 960; //default max size
            }
        }

        return maxImageSize;
    }


    /**
     * Override mode always gives true. Otherwise the remote boolean, default true, is read on
     * every call.
     */
    public static boolean isLowPowerMode(Context context) {
        if (AppSettings2.getInstance(context).isOverrideMode()) {
            return true;
        }
        return RemoteConfigManager.getInstance().getBoolean(context,
                StringResolver.resolve("", ""), true);
    }

}
