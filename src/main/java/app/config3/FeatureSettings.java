/*
 * Holds three mode flags and two numeric limits as a singleton, loaded lazily the first time
 * isFetchEnabled sees fetchMode at -1. Defaults for the modes follow the enabled flag (1 when
 * true, 0 when false), and both limits default to 1; keys present in a stored JSON string override
 * them. Since loading happens once, setEnabled only affects a load that has not yet run.
 * reportEvent sends a key and value through EventLogger and logs them first when debug flags are
 * on.
 */
package app.config3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.res.StringResolver;
import app.util2.EventLogger;
import debug.DebugFlags;

public class FeatureSettings {

    private static FeatureSettings instance;
    /**
     * A value of -1 marks the settings as not yet loaded.
     */
    private int fetchMode = -1;
    private int loadMode = -1;
    private int saveMode = -1;
    private int maxAttempts = -1;
    private int timeoutSeconds = -1;
    private boolean enabled = true;

    private FeatureSettings() {}

    private void loadSettings(Context context) {
        fetchMode = enabled ? 1 : 0;
        loadMode = enabled ? 1 : 0;
        saveMode = enabled ? 1 : 0;
        maxAttempts = 1;
        timeoutSeconds = 1;

        String stored = PrefsHelper.read(context, StringResolver.resolve("", ""), "");
        // An empty stored string keeps the defaults; malformed JSON throws in the constructor
        // before any override, so the defaults also stay.
        if (!TextUtils.isEmpty(stored))
            try {
                JSONObject json = new JSONObject(stored);
                fetchMode = json.optInt(StringResolver.resolve("", ""), enabled ? 1 : 0);
                loadMode = json.optInt(StringResolver.resolve("", ""), enabled ? 1 : 0);
                saveMode = json.optInt(StringResolver.resolve("", ""), enabled ? 1 : 0);
                maxAttempts = json.optInt(StringResolver.resolve("", ""), 1);
                timeoutSeconds = json.optInt(StringResolver.resolve("", ""), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    public static synchronized FeatureSettings getInstance() {
        if (instance == null) instance = new FeatureSettings();
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFetchEnabled(Context context) {
        if (fetchMode == -1) loadSettings(context);
        return (fetchMode == 1);
    }

    public void reportEvent(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

        if (DebugFlags.enabled) Log.e(StringResolver.resolve("", ""), key + StringResolver.resolve("", "") + value);

        Bundle args = new Bundle();
        args.putString(StringResolver.resolve("", ""), value);
        // The bundle carries the value twice, under one resolved key and under the caller's key.
        args.putString(key, value);
        EventLogger.logEvent(context, StringResolver.resolve("", ""), args);
    }
}
