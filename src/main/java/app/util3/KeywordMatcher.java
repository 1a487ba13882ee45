/*
 * Tests URLs against keyword lists from AppConfig and against rules from RemoteConfig and
 * BlockList. The lazily created singleton holds no state, so each method reads its keywords from
 * configuration on every call. matchesAnyKeyword is a plain substring test. matchesRemoteRule also
 * requires CommonUtils.isHostOnlyUrl. isTargetUrl and matchesRemoteRule both return false whenever
 * RemoteConfig.isCheckEnabled is true.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import app.block.BlockList;
import app.config2.AppConfig;
import app.res.StringResolver;
import app.text.Delimiters;

public class KeywordMatcher {
    private static KeywordMatcher instance;

    public static KeywordMatcher getInstance() {
        if (instance == null) {
            instance = new KeywordMatcher();
        }
        return instance;
    }

    /**
     * A null or empty url returns false before any configuration is read. Otherwise the result is
     * true if any of the three configured keywords is a substring of the URL, or if the
     * RemoteConfig whitelist matches.
     */
    public boolean matchesAnyKeyword(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains(getPrimaryKeyword(context)) || url.contains(getSecondaryKeyword(context)) || url.contains(getTertiaryKeyword(context)) ||
                RemoteConfig.matchesWhitelist(context, url);
    }

    public boolean isTargetUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !RemoteConfig.isCheckEnabled(context) &&
                (BlockList.getInstance().matches(url) || RemoteConfig.containsExcludedPackage(context, url));
    }

    /**
     * The try catches every exception, including a null url or a null config string, and turns it
     * into false.
     */
    public boolean matchesRemoteRule(Context context, String url) {
        try {
            if (RemoteConfig.isCheckEnabled(context)) {
                return false;
            }

            String config = AppConfig.getUrlKeywords(context);
            // Empty entries, such as those between two adjacent separators, are skipped by the
            // isEmpty check below.
            String[] keywords = config.split(Delimiters.separator());
            for (String key : keywords) {
                if (!TextUtils.isEmpty(key)) {
                    if (url.contains(key) && CommonUtils.isHostOnlyUrl(url)) {
                        return true;
                    }
                }
            }

            // A second pass applies the same substring-plus-host-only rule to the list from
            // RemoteConfig.getRegionCode.
            config = RemoteConfig.getRegionCode(context);
            keywords = config.split(Delimiters.separator());
            for (String key : keywords) {
                if (!TextUtils.isEmpty(key)) {
                    if (url.contains(key) && CommonUtils.isHostOnlyUrl(url)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public String getSecondaryKeyword(Context context) {
        return AppConfig.getSecondaryKeywordValue(context);
    }

    public String getTertiaryKeyword(Context context) {
        return AppConfig.getTertiaryKeywordValue(context);
    }

    public String getPrimaryKeyword(Context context) {
        return AppConfig.getPrimaryKeywordValue(context);
    }

    /**
     * Each non-empty host keyword is tested as a substring of the base host from
     * CommonUtils.extractBaseHost; any exception yields false.
     */
    public boolean containsConfigHost(Context context, String url) {
        try {
            String host = CommonUtils.extractBaseHost(url);
            String etr = AppConfig.getHostKeywords(context);
            String[] blockedHost = etr.split(StringResolver.resolve("", ""));

            for (String h : blockedHost) {
                if (!TextUtils.isEmpty(h) && host.contains(h)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
