/*
 * Holds a set of download preferences in memory and stores them all as one JSON string. The
 * constructor reads that string through readSettingsJson, which tries the default MMKV store and
 * falls back to shared preferences when MMKV throws. load then copies each value out with an opt
 * default. save rebuilds the JSON from the getters and writes it the same way, MMKV first and
 * preferences on a Throwable. Setters change only the in-memory copy, so nothing persists until
 * save is called. getInstance hands out one shared object built from the application context.
 */
package app.util3;

import android.content.Context;

import app.res.StringResolver;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class AppSettings {
    /**
     * Created on the first getInstance call and reused after that; it is never reset, so stored
     * JSON is not reread for the life of the process.
     */
    private static AppSettings instance;

    // fields
    private boolean autoDownload;
    /**
     * These initial values remain when load finds nothing stored or cannot parse it; load writes
     * the same -1 default for version when its key is missing.
     */
    private String savePath = "";
    private int version = -1;
    private long lastUpdate = 0;

    private boolean wifiOnly;
    private int maxConcurrent;

    private boolean notifyEnabled;
    private int retryCount;
    private int threadCount;
    private int priority;
    private int timeout;

    /**
     * Reads the stored state at once, so a new object starts from the last saved values, not blank
     * ones.
     */
    public AppSettings(Context context) { load(context); }

    public static AppSettings getInstance(Context context) {
        // The application context is used so the static field does not keep a shorter-lived
        // context alive.
        if (instance == null) instance = new AppSettings(context.getApplicationContext());
        return instance;
    }

    /**
     * Catches Throwable rather than Exception, so errors from MMKV as well as exceptions fall back
     * to the preferences copy; preferences give "" when the key is absent.
     */
    private String readSettingsJson(Context context) {
        try {
            return MMKV.defaultMMKV().decodeString(StringResolver.resolve("", ""));
        }
        catch (Throwable e) {
            e.printStackTrace();
            return AndroidUtils.getPrefs(context).getString(StringResolver.resolve("", ""), "");
        }
    }

    private void load(Context context) {
        String json = readSettingsJson(context);
        try {
            // An empty or malformed string makes this constructor throw JSONException, which skips
            // every setter below and keeps the current field values.
            JSONObject o = new JSONObject(json);

            // Each opt call returns its given default when the key is missing or of the wrong
            // type; optString without a default yields "" and optLong yields 0.
            setAutoDownload(o.optBoolean(StringResolver.resolve("", ""), false));
            setSavePath(o.optString(StringResolver.resolve("", "")));
            setVersion(o.optInt(StringResolver.resolve("", ""), -1));
            setLastUpdate(o.optLong(StringResolver.resolve("", "")));

            setWifiOnly(o.optBoolean(StringResolver.resolve("", ""), false));
            setMaxConcurrent(o.optInt(StringResolver.resolve("", ""), 0));

            setNotifyEnabled(o.optBoolean(StringResolver.resolve("", ""), false));
            setRetryCount(o.optInt(StringResolver.resolve("", ""), 0));
            setThreadCount(o.optInt(StringResolver.resolve("", ""), 0));
            setPriority(o.optInt(StringResolver.resolve("", ""), 0));
            setTimeout(o.optInt(StringResolver.resolve("", ""), 0));

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPriority() { return priority; }

    public String getSavePath() { return savePath; }
    public long getLastUpdate() { return lastUpdate; }
    public int getVersion() { return version; }

    public int getRetryCount() { return retryCount; }
    public int getTimeout() { return timeout; }
    public int getThreadCount() { return threadCount; }
    public int getMaxConcurrent() { return maxConcurrent; }
    public boolean isWifiOnly() { return wifiOnly; }

    public boolean isAutoDownload() { return autoDownload; }
    public boolean isNotifyEnabled() { return notifyEnabled; }

    /**
     * The keys written here must be the same resolved strings that load reads, or a saved value
     * comes back as its default.
     */
    public void save(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put(StringResolver.resolve("", ""), isAutoDownload());
            o.put(StringResolver.resolve("", ""), getSavePath());
            o.put(StringResolver.resolve("", ""), getVersion());
            o.put(StringResolver.resolve("", ""), getLastUpdate());
            o.put(StringResolver.resolve("", ""), isWifiOnly());
            o.put(StringResolver.resolve("", ""), getMaxConcurrent());
            o.put(StringResolver.resolve("", ""), isNotifyEnabled());
            o.put(StringResolver.resolve("", ""), getRetryCount());
            o.put(StringResolver.resolve("", ""), getThreadCount());
            o.put(StringResolver.resolve("", ""), getPriority());
            o.put(StringResolver.resolve("", ""), getTimeout());

            // The whole object is written each time; there is no per-field update.
            String json = o.toString();
            try {
                MMKV.defaultMMKV().encode(StringResolver.resolve("", ""), json);
            }
            catch (Throwable e) {
                e.printStackTrace();
                // apply() queues the preferences write in the background, so the value may not be
                // on disk when save returns.
                AndroidUtils.getPrefs(context).edit().putString(StringResolver.resolve("", ""), json).apply();
            }


        }
        catch (Exception e) {
            // A failure while building the object is only logged, and nothing is written.
            e.printStackTrace();
        }

    }

    public void setPriority(int priority) { this.priority = priority; }

    public void setWifiOnly(boolean wifiOnly) { this.wifiOnly = wifiOnly; }
    public void setAutoDownload(boolean autoDownload) { this.autoDownload = autoDownload; }
    public void setNotifyEnabled(boolean notifyEnabled) { this.notifyEnabled = notifyEnabled; }

    public void setSavePath(String savePath) { this.savePath = savePath; }
    public void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
    public void setVersion(int version) { this.version = version; }

    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setThreadCount(int threadCount) { this.threadCount = threadCount; }
    public void setMaxConcurrent(int maxConcurrent) { this.maxConcurrent = maxConcurrent; }

} // end class
