/*
 * Base for ad wrappers that keeps a loading flag and a listener, enforces a daily click cap stored
 * in shared preferences, and reports paid-impression revenue. Subclasses call isClickLimitReached
 * before requesting an ad, handleLoadFailed when that check blocks a load, recordClick from click
 * callbacks and trackPaidEvent from the SDK paid-event listener. The click count and the start of
 * its day use preference keys fixed in this class, so subclasses that keep these methods share one
 * daily count. The cap itself, and whether it applies, can be set per ad unit section.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.ads3.AdListener2
import app.ads3.AdManager
import app.ads3.RevenueTracker
import app.ads3.TaiChiPrefs
import app.config3.PrefsHelper
import debug.DebugFlags
import app.util2.DateUtils
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

abstract class AdBase {
    private val adUnitKey = ""
    private val supportClickLimit = false

    /**
     * Cached closePaidEvent setting, where -1 means not read yet, so the preference is read only
     * on the first paid event of this instance.
     */
    private var closePaidEventFlag = -1
    private var loading = false
    private var listener: AdListener2? = null

    protected abstract fun getAdName(): String

    protected abstract fun getAdUnitId(context: Context): String

    abstract fun isAdReady(): Boolean

    fun setListener(listener: AdListener2?) {
        this.listener = listener
    }

    protected fun getListener(): AdListener2? = listener

    protected fun getLoading(): Boolean = loading

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    abstract fun show(activity: Activity)

    /**
     * Returns true when the cap is on and today's count has reached the limit. With the default
     * limit of 10, a stored count of 10 returns true and 9 returns false.
     */
    protected open fun isClickLimitReached(context: Context): Boolean {
        if (!isClickLimitEnabled(context)) return false

        val prefs = PrefsHelper.getPreferences(context)
        // Stamped when a new counting day starts, not on each click. Its default of 0 is never the
        // same day as now, so the first check always starts a fresh day.
        val lastClickTime = prefs.getLong("last_start_click_ad_time", 0)

        // A new day starts a fresh click count
        if (!DateUtils.isSameDay(lastClickTime, System.currentTimeMillis())) {
            // The reset happens only here, so a new day's count starts only once this check has
            // run.
            prefs.edit().putInt("have_click_ad_times", 0).apply()
            prefs.edit().putLong("last_start_click_ad_time", System.currentTimeMillis()).apply()
            return false
        }

        val clickCount = prefs.getInt("have_click_ad_times", 0)
        AdManager.logMessage(context, getAdName() + ":click times " + clickCount)
        return clickCount >= getClickTimesLimit(context)
    }

    private fun isClickLimitEnabled(context: Context): Boolean {
        return PrefsHelper.getSectionBoolean(context, getAdUnitKey(), "is_support_click_limit", getSupportClickLimit())
    }

    open fun getAdUnitKey(): String = adUnitKey

    open fun getSupportClickLimit(): Boolean = supportClickLimit

    private fun getClickTimesLimit(context: Context): Int {
        // A non-empty ad unit key reads the limit from that section; otherwise the top-level
        // setting is used. Both default to 10.
        return if (!TextUtils.isEmpty(getAdUnitKey())) {
            PrefsHelper.getSectionInt(context, getAdUnitKey(), "ad_click_times", 10)
        } else {
            PrefsHelper.getInt(context, "ad_click_times", 10)
        }
    }

    protected fun handleLoadFailed(context: Context) {
        setLoading(false)
        listener?.onError("load failed,click limit!")
        AdManager.logMessage(context, getAdName() + ":onAdFailedToLoad load failed,click limit!")
    }

    /**
     * Adds one to the shared count without checking the day, so it relies on isClickLimitReached
     * having reset the count at day change. Does nothing when the cap is off.
     */
    protected open fun recordClick(context: Context) {
        if (!isClickLimitEnabled(context)) return
        val prefs = PrefsHelper.getPreferences(context)
        val clicks = prefs.getInt("have_click_ad_times", 0)
        prefs.edit().putInt("have_click_ad_times", clicks + 1).apply()
        AdManager.logMessage(context, getAdName() + ":set clicked times " + (clicks + 1))
    }

    /**
     * Catches any Throwable so that a reporting failure does not propagate into the SDK callback
     * that called it.
     */
    protected fun trackPaidEvent(context: Context, adValue: AdValue, adUnitId: String?, adSourceName: String?, adFormat: String?) {
        try {
            // Paid events are reported only while the "closePaidEvent" setting is 0
            if (closePaidEventFlag == -1) {
                closePaidEventFlag = PrefsHelper.getInt(context, "closePaidEvent", 0)
            }
            if (closePaidEventFlag != 0) return

            val bundle = Bundle()
            // valueMicros is in millionths of the currency unit, so 1,500,000 becomes 1.5.
            bundle.putDouble("value", adValue.valueMicros / 1e6)
            bundle.putString("currency", "USD")
            bundle.putString("adUnitId", adUnitId)
            bundle.putString("format", adFormat)
            bundle.putString("precisionType", precisionTypeName(adValue.precisionType))
            bundle.putString("adNetwork", adSourceName)

            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle)

            if (DebugFlags.isDebug) {
                firebaseAnalytics.logEvent("ad_impression", bundle)
            }
            if (TaiChiPrefs.isProEnabled(context)) {
                firebaseAnalytics.logEvent("Ad_Impression_Revenue_Pro", bundle)
            }

            AdManager.reportEvent(context, bundle)
            // The JSON form is built only when a JSON callback is registered.
            if (AdManager.getCallbacks().jsonCallback != null) {
                AdManager.reportJson(buildPaidEventJson(adValue, adUnitId, adSourceName, adFormat))
            }
            RevenueTracker.trackAdRevenue(context, bundle)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Values outside 0 to 3, or null, give Invalid.
     */
    private fun precisionTypeName(precisionType: Int?): String {
        return when (precisionType) {
            0 -> "UNKNOWN"
            1 -> "ESTIMATED"
            2 -> "PUBLISHER_PROVIDED"
            3 -> "PRECISE"
            else -> "Invalid"
        }
    }

    private fun buildPaidEventJson(adValue: AdValue, adUnitId: String?, adSourceName: String?, adFormat: String?): JSONObject {
        val json = JSONObject()
        json.put("n", getAdName() + "_" + adUnitId + "_admob")
        json.put("a", "p")
        json.put("e1", adFormat ?: "")
        json.put("e2", adSourceName)
        json.put("e3", "")
        json.put("e4", "")
        json.put("e5", "")
        json.put("ej", "")
        json.put("v", adValue.valueMicros / 1e6)
        // The unit id followed by the current time in ms.
        json.put("t", adUnitId + System.currentTimeMillis())
        json.put("cu", adValue.currencyCode)
        json.put("p", "admob")
        return json
    }
}
