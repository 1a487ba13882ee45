package app.util3;

import android.content.Context;

import app.res.StringLookup;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

public class AppSettings {
    private static AppSettings instance;

    // fields
    private boolean autoDownload;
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

    public AppSettings(Context context) { load(context); }

    public static AppSettings getInstance(Context context) {
        if (instance == null) instance = new AppSettings(context.getApplicationContext());
        return instance;
    }

    private String readSettingsJson(Context context) {
        try {
            return MMKV.defaultMMKV().decodeString(StringLookup.lookup("", ""));
        }
        catch (Throwable e) {
            e.printStackTrace();
            return AndroidUtils.getPrefs(context).getString(StringLookup.lookup("", ""), "");
        }
    }

    private void load(Context context) {
        String json = readSettingsJson(context);
        try {
            JSONObject o = new JSONObject(json);

            setAutoDownload(o.optBoolean(StringLookup.lookup("", ""), false));
            setSavePath(o.optString(StringLookup.lookup("", "")));
            setVersion(o.optInt(StringLookup.lookup("", ""), -1));
            setLastUpdate(o.optLong(StringLookup.lookup("", "")));

            setWifiOnly(o.optBoolean(StringLookup.lookup("", ""), false));
            setMaxConcurrent(o.optInt(StringLookup.lookup("", ""), 0));

            setNotifyEnabled(o.optBoolean(StringLookup.lookup("", ""), false));
            setRetryCount(o.optInt(StringLookup.lookup("", ""), 0));
            setThreadCount(o.optInt(StringLookup.lookup("", ""), 0));
            setPriority(o.optInt(StringLookup.lookup("", ""), 0));
            setTimeout(o.optInt(StringLookup.lookup("", ""), 0));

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

    public void save(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put(StringLookup.lookup("", ""), isAutoDownload());
            o.put(StringLookup.lookup("", ""), getSavePath());
            o.put(StringLookup.lookup("", ""), getVersion());
            o.put(StringLookup.lookup("", ""), getLastUpdate());
            o.put(StringLookup.lookup("", ""), isWifiOnly());
            o.put(StringLookup.lookup("", ""), getMaxConcurrent());
            o.put(StringLookup.lookup("", ""), isNotifyEnabled());
            o.put(StringLookup.lookup("", ""), getRetryCount());
            o.put(StringLookup.lookup("", ""), getThreadCount());
            o.put(StringLookup.lookup("", ""), getPriority());
            o.put(StringLookup.lookup("", ""), getTimeout());

            String json = o.toString();
            try {
                MMKV.defaultMMKV().encode(StringLookup.lookup("", ""), json);
            }
            catch (Throwable e) {
                e.printStackTrace();
                AndroidUtils.getPrefs(context).edit().putString(StringLookup.lookup("", ""), json).apply();
            }


        }
        catch (Exception e) {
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
