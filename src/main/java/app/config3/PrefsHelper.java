/*
 * Wraps one private SharedPreferences file named "config" with typed getters and setters for the
 * values the config and update checks store. Writes go through put overloads that use apply, so a
 * read made right after a write sees the new value in memory even before it reaches disk. Sections
 * are JSON objects kept as strings and parsed anew on every read. A missing or broken section
 * reads as empty, so each of its fields gives its default.
 */
package app.config3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The stored configuration: values that the config and update checks save (DownloadService) and
 * the fallbacks of the remote config, in one SharedPreferences file. A "section" is a stored JSON
 * object whose fields are read one by one.
 */
public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        // Each call asks the Context for the file by name, and the framework returns the same
        // instance each time, so nothing is cached here.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    public static String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    /**
     * Same as getString: both names read the same stored string.
     */
    public static String read(Context context, String key, String def) {
        return getString(context, key, def);
    }

    /** The stored value, or the fallback when none or an empty one is stored. */
    public static String getStringWithFallback(Context context, String key, String fallback) {
        String value = getString(context, key, null);
        // Covers both an absent key (null) and a stored "": cache_dir saved as "" still yields the
        // fallback.
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static JSONObject section(Context context, String section) {
        try {
            // The section defaults to "{}", so an absent key parses to an empty object without an
            // exception.
            return new JSONObject(getString(context, section, "{}"));
        } catch (Exception e) {
            // A stored string that is not a JSON object lands here, and every field of that
            // section then reads as its default.
            return new JSONObject();
        }
    }

    public static int getSectionInt(Context context, String section, String key, int def) {
        // optInt also accepts a number stored as a string or a double, so "7" and 7.9 both give 7;
        // anything else gives def.
        return section(context, section).optInt(key, def);
    }

    public static boolean getSectionBoolean(Context context, String section, String key, boolean def) {
        return section(context, section).optBoolean(key, def);
    }

    private static void put(Context context, String key, String value) {
        // Each setter does its own apply. A key stored through the String overload and then read
        // with getInt throws ClassCastException, so each key must keep one type.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static void put(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void saveCheckTime(Context context) {
        // The time is stored as a long, so a reader must use getLong; getInt on this key would
        // throw.
        getPreferences(context).edit().putLong("check_time", System.currentTimeMillis()).apply();
    }

    public static int getVersion(Context context) { return getInt(context, "version", 0); }
    public static void setVersion(Context context, int version) { put(context, "version", version); }
    public static void setUpdateInterval(Context context, int minutes) { put(context, "update_interval", minutes); }
    /** The update interval (stored in minutes, 5 by default) in seconds. */
    public static int getIntervalSeconds(Context context) { return getInt(context, "update_interval", 5) * 60; }
    public static void setTextAd(Context context, String json) { put(context, "textad", json); }
    public static void setUpdate(Context context, String json) { put(context, "update", json); }
    public static String getUpdateInfo(Context context) { return getString(context, "update", ""); }
    public static String getExitAd(Context context) { return getString(context, "exitad", ""); }
    public static void setExitAd(Context context, String json) { put(context, "exitad", json); }
    public static String getSelfAds(Context context) { return getString(context, "self_ads", ""); }
    public static void setSelfAds(Context context, String json) { put(context, "self_ads", json); }
    public static String getSelfSpread(Context context) { return getString(context, "self_spread", ""); }
    public static void setSelfSpread(Context context, String json) { put(context, "self_spread", json); }
    public static void setExtendsData(Context context, String json) { put(context, "extends_data", json); }

    /** Where the update check keeps the files it fetches. */
    public static String getCacheDir(Context context) {
        // The fallback is the app's private cache directory, used when no path or an empty one is
        // stored.
        return getStringWithFallback(context, "cache_dir", context.getCacheDir().getAbsolutePath());
    }

    public static int getAcceptedVersion(Context context) { return getInt(context, "accepted_version", 0); }
    public static void setAcceptedVersion(Context context, int version) { put(context, "accepted_version", version); }
    public static int getPromptCounter(Context context) { return getInt(context, "prompt_counter", 0); }
    public static void setPromptCounter(Context context, int counter) { put(context, "prompt_counter", counter); }

    /** The device report: its payload mode, the address it goes to (none set: nothing is sent), extra device text. */
    public static int getReportMode(Context context) { return getInt(context, "report_mode", 0); }
    public static String getReportUrl(Context context) { return getString(context, "report_url", ""); }
    public static String getDeviceInfo(Context context) { return getString(context, "device_info", ""); }

    /** The low-memory check's limits: free RAM percent and minimum free megabytes (0: no limit). */
    public static int getRamPercent(Context context) { return getInt(context, "ram_percent", 0); }
    public static int getMinMemoryMb(Context context) { return getInt(context, "min_memory_mb", 0); }
}
