/*
 * Wraps FirebaseRemoteConfig as a singleton that throttles fetches and hands one in-flight result
 * to every waiting callback. fetch answers true at once if the last successful fetch falls within
 * fetchIntervalMillis, queues the callback if a fetch is already running, and otherwise starts a
 * fetch whose outcome goes to notifyListeners. notifyListeners clears the fetching flag, calls the
 * starter's callback and then each queued one, and empties the queue. getString falls back to the
 * default on an empty key, a null or empty value, or any error.
 */
package app.config3;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import app.debug.DebugFlags;
import app.remote.ConfigSettings;
import app.remote.ConfigValue;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;
    private final List<FetchCallback> listeners = new ArrayList<>();
    private boolean fetching = false;
    private FirebaseRemoteConfig remoteConfig;
    private static long lastFetchTime = -1;
    /**
     * 12 * 60 * 60 * 1000 = 43200000 ms, which is 12 hours.
     */
    private static long fetchIntervalMillis = 12 * 60 * 60 * 1000;

    private RemoteConfigManager(FetchCallback callback) {
        fetch(callback);
    }

    public static synchronized RemoteConfigManager getInstance(FetchCallback callback) {
        // The first call builds the instance and fetches with the given callback; later calls
        // fetch only when a callback is passed.
        if (instance == null) instance = new RemoteConfigManager(callback);
        else if (callback != null) instance.fetch(callback);
        return instance;
    }

    /**
     * This method shares the instance lock with fetch, so no callback can be queued between the
     * loop and clear.
     */
    private synchronized void notifyListeners(FetchCallback finisher, boolean success) {
        fetching = false;
        if (finisher != null) finisher.onResult(success);
        for (FetchCallback cb : listeners) cb.onResult(success);
        listeners.clear();
    }

    public String getString(String key, String defaultValue) {
        try {
            if (remoteConfig == null) remoteConfig = FirebaseRemoteConfig.getInstance();
            if (TextUtils.isEmpty(key)) return defaultValue;
            ConfigValue value = remoteConfig.m(key);
            if (value != null) {
                String configValue = value.asString();
                return (configValue != null && !configValue.isEmpty()) ? configValue : defaultValue;
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return defaultValue;
    }

    public synchronized void fetch(FetchCallback callback) {
        try {
            long now = System.currentTimeMillis();
            // Since lastFetchTime starts at -1, the first call always fetches. After a success at
            // time T, a call at T plus 6 hours gets true at once, and one at T plus 13 hours
            // starts a new fetch.
            if (now - lastFetchTime <= fetchIntervalMillis) {
                if (callback != null) callback.onResult(true);
                return;
            }

            // The time is reset before fetching, so a failed fetch leaves it at -1 and the next
            // call tries again.
            lastFetchTime = -1;
            if (fetching) {
                if (callback != null) listeners.add(callback);
                return;
            }
            fetching = true;

            OnSuccessListener<Boolean> onSuccess = new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    // Only a successful fetch records its time.
                    RemoteConfigManager.lastFetchTime = System.currentTimeMillis();
                    notifyListeners(callback, true);
                }
            };

            OnFailureListener onFailure = new OnFailureListener() {
                @Override
                public void onFailure(Exception ignored) {
                    notifyListeners(callback, false);
                }
            };

            ConfigSettings settings;
            // Debug builds allow a 5-second minimum fetch interval and release builds 3600
            // seconds; both use a 60-second fetch timeout.
            if (DebugFlags.enabled) {
                settings = new ConfigSettings.Builder().setMinimumFetchIntervalSeconds(5).setFetchTimeoutSeconds(60).build();
            } else {
                settings = new ConfigSettings.Builder()
                        .setMinimumFetchIntervalSeconds(3600)
                        .setFetchTimeoutSeconds(60)
                        .build();
            }
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.t(settings);
            remoteConfig.h().g(onSuccess).e(onFailure);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            // A throw during setup reports failure to this callback and every queued one and
            // clears the fetching flag.
            notifyListeners(callback, false);
        }
    }

    public interface FetchCallback {
        void onResult(boolean success);
    }
}
