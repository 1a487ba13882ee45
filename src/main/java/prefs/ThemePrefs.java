/*
 * Reads and writes four settings in one private SharedPreferences file, and each getter supplies a
 * fallback for when nothing is stored: the dark_theme and sound switches read as on, and quality
 * reads as index 1. Every call looks the file up again through prefs. Setters use apply, so a
 * getter called right after a setter already sees the new value while the disk write finishes
 * later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The settings screen's own switches: sniffer ("dark theme" row), sound, download quality and custom path. */
public class ThemePrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isDarkTheme(Context context) { return prefs(context).getBoolean("dark_theme", true); }

    public static void setDarkTheme(Context context, boolean on) { prefs(context).edit().putBoolean("dark_theme", on).apply(); }

    public static boolean isSoundEnabled(Context context) { return prefs(context).getBoolean("sound", true); }

    public static void setSoundEnabled(Context context, boolean on) { prefs(context).edit().putBoolean("sound", on).apply(); }

    public static int getQualityIndex(Context context) { return prefs(context).getInt("quality", 1); }

    public static void setQualityIndex(Context context, int index) { prefs(context).edit().putInt("quality", index).apply(); }

    public static String getDownloadPath(Context context) { return prefs(context).getString("download_path", ""); }

    public static void setDownloadPath(Context context, String path) { prefs(context).edit().putString("download_path", path).apply(); }
}
