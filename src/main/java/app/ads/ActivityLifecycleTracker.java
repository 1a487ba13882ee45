/*
 * Tracks the app's activities through Android lifecycle callbacks, which arrive only once this
 * object is registered with the Application. It keeps a stack of activities that have been created
 * and not yet destroyed. An activity created without saved state starts a one-time analytics
 * initialization. Pausing a ViewWebActivity stores its pager state in AppSettings, and from then
 * on the simple class name of every paused activity is saved and logged. Resuming a
 * ViewWebActivity after a recorded sync logs the class of the newest tracked activity, unless that
 * activity is a web, learn or ad activity.
 */
package app.ads;

import analytics.bridge.AnalyticsBridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdActivity;

import java.util.Stack;

import app.res.StringResolver;

import videodownloader.downloader.videoplayer.activity.LearnActivity;
import videodownloader.downloader.videoplayer.activity.ViewWebActivity;
import videodownloader.downloader.videoplayer.app.SubApplication;

import app.util3.AppSettings;
import app.util3.AppSettings2;
import app.util3.AppLogger;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final String RESOLVED_TEXT = StringResolver.resolve("", "");
    /**
     * Holds activities in creation order, pushed in onActivityCreated and removed in
     * onActivityDestroyed, so lastElement is the most recently created activity that is still
     * alive.
     */
    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * Guards trackAppOpen so analytics is initialized at most once for this tracker; nothing
     * resets it.
     */
    boolean sessionStarted = false;

    /**
     * Returns the single instance, which the JVM creates once, when SingletonHolder is first
     * accessed.
     */
    public static ActivityLifecycleTracker getInstance() {
        return SingletonHolder.instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    // region Helpers
    public void trackAppOpen(){
        // Only the first call initializes analytics; later calls, such as one from another
        // activity created without saved state, find the flag already set.
        if(!sessionStarted){
            sessionStarted = true;
            AnalyticsBridge.INSTANCE.initialize(
                    SubApplication.getInstance(),
                    false,
                    AdConfig.enabledTypes,
                    AdConfig.INSTANCE.getAdProvider()
            );
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops the first matching entry, so a null or untracked activity leaves
            // the stack unchanged.
            activityStack.remove(activity);
        }
    }
    // endregion


    @Override
    public void onActivityPaused(Activity paused) {
        // The flag is set here before the block below runs, so the web activity that sets it also
        // has its own class name saved in this same call.
        if(paused instanceof ViewWebActivity){
            webActivityPaused = true;
            ViewWebActivity webActivity = (ViewWebActivity) paused;
            // For page type 1 the version is -1 when the current URL equals or starts with a
            // resolved string, and 0 otherwise; for any other page type the version is the pager
            // position.
            if(webActivity.pager.getPageType() == 1){
                String currentUrl = webActivity.getCurrentUrl();
                if(currentUrl.equals(StringResolver.resolve("", "")) || currentUrl.startsWith(StringResolver.resolve("", ""))){
                    AppSettings.getInstance(paused).setVersion(-1);
                }else{
                    AppSettings.getInstance(paused).setVersion(0);
                }
            }else{
                AppSettings.getInstance(paused).setVersion(webActivity.pager.getPosition());
            }
            AppSettings.getInstance(paused).save(paused);
        }

        // webActivityPaused is never cleared, so after the first web-activity pause this block
        // runs for every paused activity and overwrites the saved path with that activity's simple
        // class name.
        if(webActivityPaused){
            String className = paused.getClass().getSimpleName();
            AppSettings.getInstance(paused).setSavePath(className);
            AppSettings.getInstance(paused).save(paused);
            AppLogger.log(paused, StringResolver.resolve("", "") + className);
        }
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        long lastSync = AppSettings2.getInstance(resumed).getLastSync();
        // Logs only when a sync time is recorded, the resumed activity is a ViewWebActivity, and
        // the newest tracked activity is none of a web, learn or ad activity.
        if(lastSync > 0L && resumed instanceof ViewWebActivity && !(activityStack.lastElement() instanceof ViewWebActivity) && !(activityStack.lastElement() instanceof LearnActivity) && !(activityStack.lastElement() instanceof AdActivity)){
            AppLogger.log(resumed, StringResolver.resolve("", "") + activityStack.lastElement().getClass().getSimpleName());
        }

    }

    // region Activity lifecycle
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.e(StringResolver.resolve("", ""), StringResolver.resolve("", "") + activity.getClass().getSimpleName());
        // A null bundle means a fresh creation rather than a restore from saved state, so only
        // fresh creations can start the analytics session.
        if (bundle == null) {
           trackAppOpen();
        }
        // Runs whatever the bundle holds, so every created activity is tracked.
        addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
        Log.e(StringResolver.resolve("", ""), StringResolver.resolve("", "") + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e(StringResolver.resolve("", ""), StringResolver.resolve("", "") + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
    // endregion

    // mark web activity as paused
    private boolean webActivityPaused = false;


    // region Singleton
    private ActivityLifecycleTracker() {
    }

    /**
     * The holder idiom builds the instance when this class is first loaded, which happens on the
     * first getInstance call.
     */
    private static final class SingletonHolder {
        static final ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    }
    // endregion
}
