/*
 * Loads every flag from the "config_store" preferences file once, into one process-wide instance,
 * and keeps the working values in memory. Setters only change the fields. Nothing reaches disk
 * until save, which writes all of them together in one apply, so changes made without a later save
 * are lost when the process ends. Every caller shares the same instance, so a setter's change is
 * seen at once everywhere.
 */
package app.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small persistent state: the A/B option picked on first start, the language and rating
 * flags, the prompt counters and the ad flags. Setters change the values in memory; save writes them.
 */
public class ConfigStore {
    /**
     * These are the values stored under "option"; 0, the stored default, means no option has been
     * picked yet.
     */
    public static final int OPTION_A = 1;
    public static final int OPTION_B = 2;
    /** the option that routes the splash ad through the secondary router */
    public static final int MODE_SECONDARY = OPTION_B;

    /**
     * Created on the first getInstance, so the constructor runs once per process.
     */
    private static ConfigStore instance;

    private int count;
    private int option;
    private boolean languageChosen;
    private boolean tutorialDone;
    private boolean lockTabOpened;
    private boolean subscribed;
    private boolean adPending;
    private boolean adShown;
    private boolean ratingShown;
    private boolean promptShown;
    private boolean initialized;
    private boolean viewerHintDisabled;
    private boolean primaryFlag;
    private boolean secondaryFlag;

    /**
     * Each key is read with a false or 0 default, so a fresh install starts with every flag off,
     * count 0 and option 0.
     */
    private ConfigStore(Context context) {
        SharedPreferences p = prefs(context);
        count = p.getInt("count", 0);
        option = p.getInt("option", 0);
        languageChosen = p.getBoolean("language_chosen", false);
        tutorialDone = p.getBoolean("tutorial_done", false);
        lockTabOpened = p.getBoolean("lock_tab_opened", false);
        subscribed = p.getBoolean("subscribed", false);
        adPending = p.getBoolean("ad_pending", false);
        adShown = p.getBoolean("ad_shown", false);
        ratingShown = p.getBoolean("rating_shown", false);
        promptShown = p.getBoolean("prompt_shown", false);
        initialized = p.getBoolean("initialized", false);
        viewerHintDisabled = p.getBoolean("viewer_hint_disabled", false);
        primaryFlag = p.getBoolean("primary_flag", false);
        secondaryFlag = p.getBoolean("secondary_flag", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config_store", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            // Passing the application context means the singleton holds no activity. The method is
            // synchronized so two threads cannot create two instances.
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public void save(Context context) {
        // Writes every field, so saving after one setter also rewrites all the others with their
        // in-memory values.
        prefs(context).edit()
                .putInt("count", count)
                .putInt("option", option)
                .putBoolean("language_chosen", languageChosen)
                .putBoolean("tutorial_done", tutorialDone)
                .putBoolean("lock_tab_opened", lockTabOpened)
                .putBoolean("subscribed", subscribed)
                .putBoolean("ad_pending", adPending)
                .putBoolean("ad_shown", adShown)
                .putBoolean("rating_shown", ratingShown)
                .putBoolean("prompt_shown", promptShown)
                .putBoolean("initialized", initialized)
                .putBoolean("viewer_hint_disabled", viewerHintDisabled)
                .putBoolean("primary_flag", primaryFlag)
                .putBoolean("secondary_flag", secondaryFlag)
                .apply();
    }

    public int getCount() { return count; }
    /**
     * count has no bound; callers decide when to change it and must call save to keep the new
     * value.
     */
    public void setCount(int count) { this.count = count; }
    public void setOption(int option) { this.option = option; }
    /**
     * Returns the stored option, to be compared with OPTION_A, OPTION_B or MODE_SECONDARY.
     */
    public int getMode() { return option; }
    public boolean isLanguageSet() { return languageChosen; }
    public void setLanguageChosen(boolean chosen) { languageChosen = chosen; }
    public boolean isTutorialDone() { return tutorialDone; }
    public boolean isLockTabOpened() { return lockTabOpened; }
    /** purchase flag: starts false, nothing in the app sets it */
    public boolean isSubscribed() { return subscribed; }
    public void setAdPending(boolean pending) { adPending = pending; }
    public void setAdShown(boolean shown) { adShown = shown; }
    public boolean isRatingShown() { return ratingShown; }
    public void setRatingShown(boolean shown) { ratingShown = shown; }
    public void setPromptShown(boolean shown) { promptShown = shown; }
    public boolean isInitialized() { return initialized; }
    /**
     * Writes the current in-memory values but does not set the initialized flag itself, so
     * setInitialized(true) must come first for that flag to be saved.
     */
    public void initialize(Context context) { save(context); }
    public void setInitialized(boolean value) { initialized = value; }
    public boolean isViewerHintDisabled() { return viewerHintDisabled; }
    public void setViewerHintDisabled(boolean disabled) { viewerHintDisabled = disabled; }
    public boolean isPrimaryFlag() { return primaryFlag; }
    public void setPrimaryFlag(boolean flag) { primaryFlag = flag; }
    public boolean isSecondaryFlag() { return secondaryFlag; }
    public void setSecondaryFlag(boolean flag) { secondaryFlag = flag; }
}
