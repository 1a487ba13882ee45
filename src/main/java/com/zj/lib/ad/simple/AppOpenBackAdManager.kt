/*
 * Tracks the latest resumed activity through activity lifecycle callbacks and, when an observed
 * lifecycle reaches ON_START, passes it to the configured app-start callback. Both kinds of
 * callbacks must be registered for the foreground handler to act, since it returns early when no
 * activity is tracked. A debug-only check warns when a start callback exists but the manager is
 * not marked initialized.
 */
package com.zj.lib.ad.simple

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import debug.DebugConfig

import ads.AdHelper

@SuppressLint("StaticFieldLeak")
object AppOpenBackAdManager: LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Set on resume and on save-instance-state, cleared only when that same activity is destroyed,
     * so it can point to a paused or stopped activity.
     */
    private var currentActivity: Activity? = null

    private var initialized = false

    fun checkInitialized(context: Context) {
        if (!DebugConfig.isDebug) {
            return
        }
        if (initialized) {
            return
        }

        // With no start callback configured there is nothing to run, so no warning is shown.
        if (AdHelper.config().appOnStartCallback() == null) {
            return
        }
        Log.e("ad_log", "AppOpenBackAdManager is not initialized,please init in Application#onCreate first.")
        Toast.makeText(
            context,
            "Debug Toast: AppOpenBackAdManager is not initialized,please init in Application#onCreate first.",
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Comparing first keeps the reference when some other, older activity is destroyed.
        if (activity == currentActivity) {
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    // Runs the app-start callback unless a full-screen ad is currently showing.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {

        AdHelper.log(currentActivity, "AppOpenBackAdManager onMoveToForeground")

        // The log call above runs even when no activity is tracked; everything below needs a
        // non-null activity.
        val activity: Activity = currentActivity ?: return
        if (screen.FullScreenAdChecker.isShowing(activity)) {
            AdHelper.log(currentActivity, "full screen ad is showing.1")
            return
        }

        // Checked after the per-activity check, so either one being true skips the callback.
        if (state.FullScreenAdState.isShowing()) {
            AdHelper.log(currentActivity, "full screen ad is showing.2")
            return
        }

        AdHelper.log(currentActivity, "AppOpenBackAdManager appOnStartCallback")

        AdHelper.config().appOnStartCallback()?.invoke(activity)

    }


}
