/*
 * Finds the device's country, upper-cased, and compares it with comma-separated lists read from
 * the remote config under four keys. With no context, no country or no list, the result is false.
 */
package app.util3;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.config.RemoteConfigManager;

/**
 * Whether the device's country (the SIM's, else the network's, else the locale's) is in one of the
 * region lists of the remote config (comma-separated country codes).
 */
public class RegionChecker {

    static String country(Context context) {
        String country = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's country wins; the network's is used only when the SIM reports none.
        if (tm != null) country = TextUtils.isEmpty(tm.getSimCountryIso()) ? tm.getNetworkCountryIso() : tm.getSimCountryIso();
        // The locale's country is the last fallback.
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        // Upper-casing with Locale.ROOT avoids locale-specific case rules, such as the Turkish
        // dotted i.
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }

    private static boolean inList(Context context, String key) {
        if (context == null) return false;
        String country = country(context);
        // An empty country matches nothing, so the config is not read.
        if (country.isEmpty()) return false;
        // Entries are trimmed and compared ignoring case: "US, gb" matches a country of "GB". An
        // absent key gives one empty entry, which never matches.
        for (String code : RemoteConfigManager.getInstance().getString(context, key, "").split(",")) {
            if (country.equalsIgnoreCase(code.trim())) return true;
        }
        return false;
    }

    public static boolean isPrimaryRegion(Context context) { return inList(context, "primaryRegions"); }
    public static boolean isSecondaryRegion(Context context) { return inList(context, "secondaryRegions"); }
    public static boolean isTertiaryRegion(Context context) { return inList(context, "tertiaryRegions"); }
    public static boolean isForcedRegion(Context context) { return inList(context, "forcedRegions"); }
}
