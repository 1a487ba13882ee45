/*
 * Builds and serves the analytics id and session count from private preferences. getLaunchArgument
 * raises the session count, makes a random UUID id on first run, saves both and then runs any
 * listeners added beforehand. getAnalyticsId and getSessionCount return only what the last
 * getLaunchArgument call set, so they read empty and 0 before it.
 */
package attribution

import android.app.Application
import android.content.Context
import android.os.Build
import app.attribution.ReferrerStore
import java.util.UUID

/**
 * The facts the analytics engine is started with and asks for: an install-wide analytics id (made on
 * first use, then kept), the count of sessions, the app version, the device, the referrer.
 */
object RecordFactory {
    private var analyticsId = ""
    private var sessionCount = 0
    /**
     * Listeners run only in the call that creates the id, so one added after that first call is
     * never invoked.
     */
    private val idListeners = mutableListOf<() -> Unit>()

    fun addIdListener(listener: () -> Unit) {
        idListeners += listener
    }

    /** counts this session and hands the engine the analytics id */
    fun getLaunchArgument(context: Context): String {
        val prefs = context.getSharedPreferences("analytics_record", Context.MODE_PRIVATE)
        // Each call adds one to the stored count, so a stored 4 becomes 5 and is written back;
        // calling this twice in one launch counts two sessions.
        sessionCount = prefs.getInt("sessions", 0) + 1
        var id = prefs.getString("id", "") ?: ""
        val created = id.isEmpty()
        if (created) id = UUID.randomUUID().toString()
        prefs.edit().putInt("sessions", sessionCount).putString("id", id).apply()
        analyticsId = id
        // Listeners run after analyticsId is set, so they can read the new id through
        // getAnalyticsId.
        if (created) idListeners.forEach { it() }
        return id
    }

    fun getSessionCount(): Int = sessionCount

    fun getVersionCode(app: Application): Long =
        app.packageManager.getPackageInfo(app.packageName, 0).let {
            // From Android P on, the full long version code is available; older releases only have
            // the int field, which is widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode
            else @Suppress("DEPRECATION") it.versionCode.toLong()
        }

    fun getDeviceInfo(app: Application): CharSequence = Build.MANUFACTURER + " " + Build.MODEL

    fun getReferrer(app: Application): String = ReferrerStore.referrerValue

    fun getCampaign(app: Application, campaign: String?): String = campaign ?: ""

    fun getAnalyticsId(): String = analyticsId
}
