/*
 * A Kotlin object built on AppOpenAdController. get and getInstance both return the one instance
 * and, through JvmStatic, can be called statically from Java. The unit id is read from
 * OperatorStrings.getLaunchAutoId on each request.
 */
package app.ads5

import android.app.Activity
import android.content.Context
import app.ads4.AppOpenAdController
import app.res.StringResolver
import app.text.OperatorStrings

/** The app-open ad: loaded at the app's start, shown when the app returns to the foreground. */
object OpenAdController : AppOpenAdController() {
    @JvmStatic
    fun get(): OpenAdController = this

    @JvmStatic
    fun getInstance(): OpenAdController = this

    override fun getAdName(): String = StringResolver.resolve("", "")

    override fun getAdUnitId(context: Context): String = OperatorStrings.getLaunchAutoId(context)

    /**
     * isReady, hasAd and isAdAvailable all return isAdReady, so the activity argument never
     * changes the answer.
     */
    fun isReady(activity: Activity?): Boolean = isAdReady()

    fun hasAd(): Boolean = isAdReady()

    /** whether an app-open ad may come (no click limit reached); it starts loading one */
    fun canShow(activity: Activity?): Boolean {
        if (activity == null || isClickLimitReached(activity)) return false
        // The load uses the application context, so it is not tied to this activity's lifetime.
        loadAd(activity.applicationContext)
        return true
    }

    fun isAdAvailable(activity: Activity?): Boolean = isAdReady()
}
