/*
 * Holds every setting in memory as one shared instance, loaded from the private "AppSettings2"
 * preferences file when first requested. Getters and setters touch only the in-memory fields;
 * nothing reaches storage until save writes every field back in one batch. A change made through a
 * setter is therefore lost if save is not called before the process ends. LanguageManager reads
 * and writes languageIndex through this class.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in SharedPreferences: read once, changed through the setters,
 * written by save(Context).
 */
public class AppSettings2 {
    /**
     * Created lazily by getInstance and then reused, so every caller sees the same in-memory
     * values.
     */
    private static AppSettings2 instance;
    /**
     * Kept for the constructor's reads; save opens the same file by name through the context it is
     * given.
     */
    private final SharedPreferences prefs;

    /**
     * Each field mirrors one preference key and starts as false, 0 or an empty string when that
     * key is absent, with languageIndex as the only exception.
     */
    private boolean overrideMode, firstRun, vibrate, showTips, extended, debugMode, defaultHostsEnabled, adFree, betaEnabled, signedIn;
    private int count, tier, sortOrder, languageIndex, preferredQuality, cacheSize, quota, score, layoutMode, loginState, level, pollInterval, fontSize, timeout, balance;
    private long lastSync, startTime, endTime, createTime, lastUpdate, lastLogin;
    private String saveDir, region, address;

    /**
     * Reads every key once; later changes to the file made outside this class are not picked up by
     * the loaded instance.
     */
    private AppSettings2(Context context) {
        prefs = context.getSharedPreferences("AppSettings2", Context.MODE_PRIVATE);
        overrideMode = prefs.getBoolean("overrideMode", false);
        firstRun = prefs.getBoolean("firstRun", false);
        vibrate = prefs.getBoolean("vibrate", false);
        showTips = prefs.getBoolean("showTips", false);
        extended = prefs.getBoolean("extended", false);
        debugMode = prefs.getBoolean("debugMode", false);
        defaultHostsEnabled = prefs.getBoolean("defaultHostsEnabled", false);
        adFree = prefs.getBoolean("adFree", false);
        betaEnabled = prefs.getBoolean("betaEnabled", false);
        signedIn = prefs.getBoolean("signedIn", false);
        count = prefs.getInt("count", 0);
        tier = prefs.getInt("tier", 0);
        sortOrder = prefs.getInt("sortOrder", 0);
        // The storage key is "priority", not the field name; renaming the key would drop stored
        // choices.
        languageIndex = prefs.getInt("priority", -1);  // -1: no language chosen, follow the system (LanguageHelper)
        preferredQuality = prefs.getInt("preferredQuality", 0);
        cacheSize = prefs.getInt("cacheSize", 0);
        quota = prefs.getInt("quota", 0);
        score = prefs.getInt("score", 0);
        layoutMode = prefs.getInt("layoutMode", 0);
        loginState = prefs.getInt("loginState", 0);
        level = prefs.getInt("level", 0);
        pollInterval = prefs.getInt("pollInterval", 0);
        fontSize = prefs.getInt("fontSize", 0);
        timeout = prefs.getInt("timeout", 0);
        balance = prefs.getInt("balance", 0);
        lastSync = prefs.getLong("lastSync", 0);
        startTime = prefs.getLong("startTime", 0);
        endTime = prefs.getLong("endTime", 0);
        createTime = prefs.getLong("createTime", 0);
        lastUpdate = prefs.getLong("lastUpdate", 0);
        lastLogin = prefs.getLong("lastLogin", 0);
        // saveDir is stored under the key "language", and save writes it back to the same key;
        // both must change together.
        saveDir = prefs.getString("language", "");
        region = prefs.getString("region", "");
        address = prefs.getString("address", "");
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the application context is
     * used so no activity is held by the static field.
     */
    public static synchronized AppSettings2 getInstance(Context context) {
        if (instance == null) instance = new AppSettings2(context.getApplicationContext());
        return instance;
    }

    /**
     * Writes all fields, including those with no setter, which are rewritten unchanged. apply()
     * commits asynchronously, so callers do not wait on disk. Example: setLanguageIndex(3) then
     * save stores 3 under "priority".
     */
    public void save(Context context) {
        context.getSharedPreferences("AppSettings2", Context.MODE_PRIVATE).edit()
                .putBoolean("overrideMode", overrideMode).putBoolean("firstRun", firstRun).putBoolean("vibrate", vibrate)
                .putBoolean("showTips", showTips).putBoolean("extended", extended).putBoolean("debugMode", debugMode)
                .putBoolean("defaultHostsEnabled", defaultHostsEnabled).putBoolean("adFree", adFree)
                .putBoolean("betaEnabled", betaEnabled).putBoolean("signedIn", signedIn)
                .putInt("count", count).putInt("tier", tier).putInt("sortOrder", sortOrder).putInt("priority", languageIndex)
                .putInt("preferredQuality", preferredQuality).putInt("cacheSize", cacheSize).putInt("quota", quota)
                .putInt("score", score).putInt("layoutMode", layoutMode).putInt("loginState", loginState)
                .putInt("level", level).putInt("pollInterval", pollInterval).putInt("fontSize", fontSize)
                .putInt("timeout", timeout).putInt("balance", balance)
                .putLong("lastSync", lastSync).putLong("startTime", startTime).putLong("endTime", endTime)
                .putLong("createTime", createTime).putLong("lastUpdate", lastUpdate).putLong("lastLogin", lastLogin)
                .putString("language", saveDir).putString("region", region).putString("address", address)
                .apply();
    }

    /**
     * overrideMode, defaultHostsEnabled, adFree, signedIn, preferredQuality, cacheSize and
     * lastLogin have only getters, so their values come solely from storage.
     */
    public boolean isOverrideMode() { return overrideMode; }
    public boolean isFirstRun() { return firstRun; }
    public void setFirstRun(boolean firstRun) { this.firstRun = firstRun; }
    public boolean isVibrate() { return vibrate; }
    public void setVibrate(boolean vibrate) { this.vibrate = vibrate; }
    public boolean isShowTips() { return showTips; }
    public void setShowTips(boolean showTips) { this.showTips = showTips; }
    public boolean isExtended() { return extended; }
    public void setExtended(boolean extended) { this.extended = extended; }
    public boolean isDebugMode() { return debugMode; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public boolean isDefaultHostsEnabled() { return defaultHostsEnabled; }
    public boolean isAdFree() { return adFree; }
    /**
     * betaEnabled and timeout have setters but no getters here; save still persists them.
     */
    public void setBetaEnabled(boolean betaEnabled) { this.betaEnabled = betaEnabled; }
    public boolean isSignedIn() { return signedIn; }

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTier() { return tier; }
    public void setTier(int tier) { this.tier = tier; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public int getLanguageIndex() { return languageIndex; }
    public void setLanguageIndex(int languageIndex) { this.languageIndex = languageIndex; }
    public int getPreferredQuality() { return preferredQuality; }
    public int getCacheSize() { return cacheSize; }
    public int getQuota() { return quota; }
    public void setQuota(int quota) { this.quota = quota; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getLayoutMode() { return layoutMode; }
    public void setLayoutMode(int layoutMode) { this.layoutMode = layoutMode; }
    public int getLoginState() { return loginState; }
    public void setLoginState(int loginState) { this.loginState = loginState; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getPollInterval() { return pollInterval; }
    public void setPollInterval(int pollInterval) { this.pollInterval = pollInterval; }
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getBalance() { return balance; }

    public long getLastSync() { return lastSync; }
    public void setLastSync(long lastSync) { this.lastSync = lastSync; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(long lastUpdate) { this.lastUpdate = lastUpdate; }
    public long getLastLogin() { return lastLogin; }

    /**
     * saveDir, region and address start as empty strings, never null, when nothing is stored.
     */
    public String getSaveDir() { return saveDir; }
    public void setSaveDir(String saveDir) { this.saveDir = saveDir; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
}
