/*
 * Forwards app events to Firebase Analytics after trimming key, name and value lengths, gated by
 * an on/off integer read once from preferences. logEvent and logParam are the entry points, and
 * both end in logEventAndSync. That method copies supported extras into a fresh Bundle, logs the
 * event and can call EventSender.send. logParamWithSummary can also emit a second summary event
 * that carries the parameter's key and value.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.config3.PrefsHelper;
import app.res.StringResolver;

public class EventLogger {

    /**
     * -1 means not yet loaded. After the first check it holds the stored value, with 1 as the
     * default and meaning enabled, and it is never reloaded, so later preference changes are
     * ignored for the life of the process.
     */
    private static int enabled = -1;

    private static boolean isEnabled(Context context) {
        if (enabled == -1) {
            enabled = PrefsHelper.getInt(context, StringResolver.decode("", ""), 1);
        }
        return (enabled == 1);
    }

    public static void logEvent(Context context, String actionName, Bundle params) {
        logEventAndSync(context, actionName, params, true);
    }

    /**
     * Synchronized on the class, which also keeps the lazy load in isEnabled under one lock, since
     * this is its only caller.
     */
    public synchronized static void logEventAndSync(Context context, String actionName, Bundle params, boolean sync) {
        if(context == null) {
            return;
        }
        if (!isEnabled(context)) {
            return;
        }

        try {
            Bundle altParams = new Bundle();
            if (params != null) {
                // Only String, Integer, Long, Float, Double and Boolean values are copied; any
                // other type is dropped silently. Keys are cut to 40 chars and strings to 100, so
                // two keys sharing their first 40 chars collapse into one and the later one wins.
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    if (value instanceof String) {
                        altParams.putString(truncateKey(key), truncateValue((String) value));
                    } else if (value instanceof Integer) {
                        altParams.putInt(truncateKey(key), (Integer) value);
                    } else if (value instanceof Long) {
                        altParams.putLong(truncateKey(key), (Long) value);
                    } else if (value instanceof Float) {
                        altParams.putFloat(truncateKey(key), (Float) value);
                    } else if (value instanceof Double) {
                        altParams.putDouble(truncateKey(key), (Double) value);
                    } else if (value instanceof Boolean) {
                        altParams.putBoolean(truncateKey(key), (Boolean) value);
                    }
                }
            }

            // The event name is also cut to 40 chars.
            FirebaseAnalytics.getInstance(context).logEvent(truncateKey(actionName), altParams);

            if (sync) {
                EventSender.send(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logParam(Context context, String actionName, String paramKey, String paramValue) {
        logParamWithSummary(context, actionName, paramKey, paramValue, false);
    }

    public static void logParamWithSummary(Context context, String actionName, String paramKey, String paramValue, boolean logSummary) {
        // A null or empty key logs the event with no parameters.
        if (TextUtils.isEmpty(paramKey)) {
            logEvent(context, actionName, null);
            if (logSummary) {
                logEvent(context, StringResolver.decode("", ""), null);
            }
        } else {
            Bundle params = new Bundle();
            params.putString(paramKey, paramValue);
            logEvent(context, actionName, params);
            if (logSummary) {
                Bundle summaryParams = new Bundle();
                // Summary values are trimmed here, while the main parameter is trimmed later
                // inside logEventAndSync.
                summaryParams.putString(StringResolver.decode("", ""), truncateValue(paramKey));
                summaryParams.putString(StringResolver.decode("", ""), truncateValue(paramValue));
                logEvent(context, StringResolver.decode("", ""), summaryParams);
            }
        }
    }

    private static String truncateKey(String key) {
        if (key == null) {
            return null;
        }
        // For example, a 55-char key keeps its first 40 chars, and a shorter key is returned
        // unchanged.
        int size = Math.min(40, key.length());
        return key.substring(0, size);
    }

    private static String truncateValue(String value) {
        if (value == null) {
            return null;
        }
        int size = Math.min(100, value.length());
        return value.substring(0, size);
    }

}
