/*
 * Stores three millisecond times and a token in private preferences under fixed keys. Setters
 * write asynchronously with apply. Getters return a boxed Long, so callers can tell a value that
 * was never stored (null) from a stored 0.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/** Times of the push/worker notifications and alarms, and the push token; null when never stored. */
public class TimestampStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("timestamps", Context.MODE_PRIVATE);
    }

    private static Long get(Context context, String key) {
        // contains is checked first because getLong alone would return the 0 default for a missing
        // key.
        return prefs(context).contains(key) ? prefs(context).getLong(key, 0) : null;
    }

    private static void set(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static Long getLastShownTime(Context context) { return get(context, "last_shown"); }

    public static void setLastShownTime(Context context, long time) { set(context, "last_shown", time); }

    public static Long getLastAlarmTime(Context context) { return get(context, "last_alarm"); }

    /**
     * AlarmScheduler writes the alarm's due time here, so this value may lie in the future.
     */
    public static void setLastAlarmTime(Context context, long time) { set(context, "last_alarm", time); }

    public static Long getLastRefreshTime(Context context) { return get(context, "last_refresh"); }

    public static void setLastRefreshTime(Context context, long time) { set(context, "last_refresh", time); }

    public static String getToken(Context context) { return prefs(context).getString("token", null); }

    /**
     * Saving null removes the key in SharedPreferences, after which getToken returns null again.
     */
    public static void saveToken(Context context, String token) { prefs(context).edit().putString("token", token).apply(); }
}
