/*
 * Registers itself in the constructor for both the activity callbacks and the process lifecycle,
 * so it is built once per process. On each ON_START, any one of three skip flags set suppresses
 * that single return and all three are reset, so the next return may show again. currentActivity
 * follows started and resumed activities and is cleared only when that same activity is destroyed.
 */
package android.supprot.design.widgit.open_ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.BaseApplication;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Shows the app-open ad when the app comes back to the foreground: it follows the current activity
 * and, on the process's ON_START, asks the Application (BaseApplication.canShowAppOpenAd) whether the ad may show over it and
 * then calls showAdIfAvailable(activity), which a subclass fills.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static boolean enabled;
    /** set before the app sends the user to another app that returns: no ad on that return */
    public static boolean skipNextOpen;
    public static boolean skipOnce;
    public static boolean showEnabled = true;
    /** true while the app is in the foreground */
    public static boolean isActive;

    protected final BaseApplication application;
    public Context context;
    /**
     * Only an activity whose start or resume was seen; null before the first one and after it is
     * destroyed.
     */
    public Activity currentActivity;

    public AppOpenManager(BaseApplication application) {
        this.application = application;
        this.context = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        // Set before the skip checks, so it is true even on a skipped return.
        isActive = true;
        // Example: a rate sheet sets showAppOpenAdOnReturn false; the next ON_START returns here
        // and sets it true again, so the return after that reaches the check below.
        if (skipNextOpen || skipOnce || !BaseApplication.showAppOpenAdOnReturn) {
            skipNextOpen = false;
            skipOnce = false;
            BaseApplication.showAppOpenAdOnReturn = true;
            return;
        }
        // enabled starts false, so no ad shows until something sets it; showEnabled starts true.
        if (enabled && showEnabled && currentActivity != null && application.canShowAppOpenAd(currentActivity)) {
            showAdIfAvailable(currentActivity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        isActive = false;
    }

    /** hook for a subclass */
    public void h(Activity activity) {
    }

    /** shows the app-open ad over the activity; a subclass fills it */
    public void showAdIfAvailable(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears it; another activity's destroy leaves the current one
        // in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
