/*
 * Answers network questions from the active network's capabilities, and reads browser switches,
 * limits and url patterns from the remote config, each with its own default. Every call queries
 * afresh, so a network change or a config update shows at the next call.
 */
package app.dialogs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import app.config.RemoteConfigManager;

/** Network state checks, and the browser's switches from the remote config (under their own names). */
public class ConnectivityUtils {
    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network this gives null, which every check
        // reads as false.
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    public static boolean isOnline(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // Only the INTERNET capability is checked, not whether the network was validated, so a
        // network behind a sign-in page still counts as online.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static boolean isWifi(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // Only the transport is checked, so a Wi-Fi network without internet access still returns
        // true.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /** requests whose address matches the remote block pattern get an empty answer */
    public static boolean isFilteringEnabled(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, "filteringEnabled", false);
    }

    public static boolean isLearnEntryEnabled(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, "learnEntryEnabled", true);
    }

    public static boolean isRatingEligible(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, "ratingEligible", true);
    }

    public static boolean isSpecialUrl(Context context, String url) {
        return matches(url, RemoteConfigManager.getInstance().getString(context, "specialUrlPattern", ""));
    }

    public static boolean shouldRewriteUrl(Context context, String url) {
        return matches(url, RemoteConfigManager.getInstance().getString(context, "rewriteUrlPattern", ""));
    }

    private static boolean matches(String url, String pattern) {
        // String.matches needs the whole url to match. An empty pattern never matches, and an
        // invalid one throws PatternSyntaxException to the caller.
        return !TextUtils.isEmpty(pattern) && url != null && url.matches(pattern);
    }

    /** the least time between two timed interstitials, in ms */
    public static int getThreshold(Context context) {
        // The default is 1,800,000 ms, that is 30 minutes, when the remote config has no value.
        return RemoteConfigManager.getInstance().getInt(context, "interstitialIntervalMs", 30 * 60 * 1000);
    }

    /** how long the app-open ad's waiting dialog waits for the ad, in ms */
    public static long getAdDialogDuration(Context context) {
        return RemoteConfigManager.getInstance().getInt(context, "adDialogDurationMs", 3000);
    }

    /** when the ads' free time ends, in hours since 1970 (0: already over) */
    public static long getHoursElapsed(Context context) {
        // The value is read as an int and widened to long; with the default 0 the free time counts
        // as over.
        return RemoteConfigManager.getInstance().getInt(context, "adExpiryHours", 0);
    }
}
