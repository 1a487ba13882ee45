/*
 * Keeps one shared instance that loads a JSON config over HTTP on a background thread. It first
 * fetches a version index and downloads the full config only when that version is greater than the
 * cached one. The config is held in memory and saved to SharedPreferences with its version, and
 * restored from there on the first fetch. The typed getters read keys from the in-memory JSON and
 * fall back to PrefsHelper when the key is absent or the JSON is empty or cannot be parsed. init
 * must run first to supply the endpoints, and results reach a ConfigListener as success, failure
 * or not-modified.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config3.PrefsHelper;

import org.json.JSONObject;

import app.res.StringResolver;
import app.report.ErrorReporter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteConfigManager {

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static RemoteConfigManager instance = null;

    /**
     * Millisecond time at which the last fetch thread began its network work; zero means no fetch
     * has run, which both passes the 10-second throttle and triggers restoring the saved config.
     */
    private long lastFetchTime = 0;
    /**
     * Raw config text; every getter parses it again on each call.
     */
    private String configJson = null;

    private int refreshMinutes = 60;
    private static final String REFRESH_MINUTES_KEY = StringResolver.resolve("", "");
    public static final String TAG = StringResolver.resolve("", "");
    private OkHttpClient client;

    private SharedPreferences prefs;
    /**
     * Version of the config now held; the remote index version must be greater than this before a
     * download happens.
     */
    private int cachedVersion;

    private RemoteConfigManager() {}

    private String baseUrl;
    private String versionFileName;
    private String configFileName;

    private ConfigListener listener;

    /**
     * The unlocked null check skips the lock once the instance exists, and the second check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks run on the fetch thread that fetchConfig starts, not on the caller's thread.
     */
    public interface ConfigListener {
        void onSuccess(String json);
        void onFailure(Exception e);
        void onNotModified();
    }

    /**
     * Built on first use and then reused, with 10-second connect, read and write timeouts and
     * retry on connection failure.
     */
    private OkHttpClient buildClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    /**
     * Blocking call, so it runs only inside the fetch thread; it adds one fixed header, and the
     * caller receives the Response.
     */
    private Response executeRequest(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                .build();
        return buildClient().newCall(request).execute();
    }

    /**
     * Reads the refresh interval from the current config when the key is present; a malformed
     * config or a non-integer value is printed and leaves refreshMinutes as it was.
     */
    private void applyRefreshMinutes() {
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(configJson);
            if (json.has(REFRESH_MINUTES_KEY)) {
                int minutes = json.getInt(REFRESH_MINUTES_KEY);
                setRefreshMinutes(minutes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup order: the key in the in-memory config, else PrefsHelper with the default; a parse
     * error or a value of the wrong type is printed and also falls back.
     */
    public boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getBoolean(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return PrefsHelper.getBoolean(ctx, key, defaultValue);
    }

    /**
     * Same lookup order as getBoolean, for integer values.
     */
    public int getInt(Context ctx, String key, int defaultValue) {
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getInt(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return PrefsHelper.getInt(ctx, key, defaultValue);
    }

    /**
     * Same lookup order as getBoolean, for string values.
     */
    public String getString(Context ctx, String key, String defaultValue) {
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return PrefsHelper.getString(ctx, key, defaultValue);
    }

    public int getRefreshMinutes() {
        return refreshMinutes;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    /**
     * Same JSON lookup as getString; only the fallback differs, going to
     * PrefsHelper.getStringWithFallback.
     */
    public String getStringWithFallback(Context ctx, String key, String defaultValue) {
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject json = new JSONObject(configJson);
                if (json.has(key)) {
                    return json.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return PrefsHelper.getStringWithFallback(ctx, key, defaultValue);
    }

    /**
     * Opened once on the first call; later calls ignore the Context passed in.
     */
    public SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(StringResolver.resolve("", ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Stores the endpoints and listener, then fetches at once; without this call fetchConfig
     * returns early because the endpoint names are empty.
     */
    public void init(Context ctx, String baseUrl, String versionFileName, String configFileName, ConfigListener l) {
        Log.e(TAG, StringResolver.resolve("", ""));
        this.baseUrl = baseUrl;
        this.versionFileName = versionFileName;
        this.configFileName = configFileName;
        this.listener = l;
        refresh(ctx);
    }

    public void setConfigJson(String json) {
        this.configJson = json;
    }

    public void setRefreshMinutes(int refreshMinutes) {
        this.refreshMinutes = refreshMinutes;
    }

    public void setCachedVersion(int cachedVersion) {
        this.cachedVersion = cachedVersion;
    }

    /**
     * Fetches with the listener given to init, which may be null.
     */
    public void refresh(Context ctx) {
        fetchConfig(ctx, listener);
    }

    /**
     * Returns with no callback when throttled or unconfigured; otherwise the network calls and
     * callbacks run on a new thread, so this method returns at once.
     */
    public void fetchConfig(Context ctx, ConfigListener listener) {
        // Skip if a fetch started less than 10 seconds ago
        if (System.currentTimeMillis() - lastFetchTime < 10_000) {
            return;
        }
        // Endpoint data is set only by init, so calls made before it end here silently.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(versionFileName) || TextUtils.isEmpty(configFileName)) {
            return;
        }

        // A new thread is started for each fetch that passes the checks; nothing waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(StringResolver.resolve("", ""), StringResolver.resolve("", ""));

                // First run: restore the cached config and its version
                if (lastFetchTime == 0) {
                    // An empty stored string leaves configJson as it was.
                    String json = getPrefs(ctx).getString(StringResolver.resolve("", ""), "");
                    if (!TextUtils.isEmpty(json)) {
                        setConfigJson(json);
                    }

                    // A missing stored version reads as 0, so any positive remote version leads to
                    // a download.
                    setCachedVersion(getPrefs(ctx).getInt(StringResolver.resolve("", ""), 0));
                }

                // Set before the requests, so the throttle counts from the start of this attempt
                // even if it fails.
                lastFetchTime = System.currentTimeMillis();

                try {
                    Response indexResponse = executeRequest(
                            String.format(StringResolver.resolve("", ""), baseUrl, versionFileName)
                    );

                    // Stays 0 when the body is empty or lacks the version key, and 0 never leads
                    // to a download.
                    int indexVersion = 0;
                    if (indexResponse.isSuccessful()) {
                        String indexJson = indexResponse.body().string();
                        if (!TextUtils.isEmpty(indexJson)) {
                            JSONObject obj = new JSONObject(indexJson);
                            if (obj.has(StringResolver.resolve("", ""))) {
                                indexVersion = obj.getInt(StringResolver.resolve("", ""));
                            }
                        }
                    } else {
                        // With a listener, a non-2xx index ends the fetch with onFailure; without
                        // one, execution falls through with version 0 into the not-modified
                        // branch.
                        if (listener != null) {
                            String msg = String.format(StringResolver.resolve("", ""), indexResponse.code());
                            listener.onFailure(new IOException(msg));
                            return;
                        }
                    }

                    Log.e(StringResolver.resolve("", ""),
                            String.format(StringResolver.resolve("", ""), indexVersion, cachedVersion));

                    // Download the full config only when the remote version is newer
                    if (indexVersion > 0 && indexVersion > cachedVersion) {
                        Response configResponse = executeRequest(
                                String.format(StringResolver.resolve("", ""), baseUrl, configFileName)
                        );

                        if (configResponse.isSuccessful()) {
                            // This local shadows the field; setConfigJson copies it into the field
                            // that the getters read.
                            String configJson = configResponse.body().string();
                            setConfigJson(configJson);
                            // Must follow setConfigJson, because applyRefreshMinutes parses the
                            // field.
                            applyRefreshMinutes();
                            setCachedVersion(indexVersion);
                            // Saves the JSON and its version together so the next restore on a
                            // first fetch gets a matching pair; apply writes in the background.
                            getPrefs(ctx).edit()
                                    .putString(StringResolver.resolve("", ""), configJson)
                                    .putInt(StringResolver.resolve("", ""), indexVersion)
                                    .apply();
                            if (listener != null) {
                                listener.onSuccess(configJson);
                            }
                            Log.e(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                        } else {
                            // cachedVersion is left unchanged, so the next fetch tries the
                            // download again.
                            if (listener != null) {
                                String msg = String.format(StringResolver.resolve("", ""), configResponse.code());
                                listener.onFailure(new IOException(msg));
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onNotModified();
                        }
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                    ErrorReporter.getInstance().report(ctx, e);
                    // getMessage can be null, so a fixed text is logged in that case.
                    Log.e(StringResolver.resolve("", ""),
                            e.getMessage() == null ? StringResolver.resolve("", "") : e.getMessage());
                }
            }
        }).start();
    }

}
