package app.dialogs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.config.RemoteConfigManager;
import app.res.StringResolver;

/** Network state and the browser's remote switches. */
public class ConnectivityUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** requests whose address matches the remote block pattern get an empty answer */
    public static boolean isFilteringEnabled(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), false);
    }

    public static boolean isLearnEntryEnabled(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true);
    }

    public static boolean isRatingEligible(Context context) {
        return RemoteConfigManager.getInstance().getBoolean(context, StringResolver.resolve("", ""), true);
    }

    public static boolean isSpecialUrl(Context context, String url) {
        return matches(context, url, RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), ""));
    }

    public static boolean shouldRewriteUrl(Context context, String url) {
        return matches(context, url, RemoteConfigManager.getInstance().getString(context, StringResolver.resolve("", ""), ""));
    }

    private static boolean matches(Context context, String url, String pattern) {
        return !TextUtils.isEmpty(pattern) && url != null && url.matches(pattern);
    }
}
