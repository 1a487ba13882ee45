/*
 * Holds four key strings and a list of enabled types, and supplies an AnalyticsCallback that
 * routes a type string to one of four ad components: LanguageAdLoader, SecondaryRouter,
 * PrimaryRouter or NativeAds. hasFeature asks the matching component whether it is ready, and
 * performAction asks it to show using the activity reported by SubApplication. String lookups go
 * to RemoteConfigManager. All values are computed once, when the object is first initialized.
 */
package app.ads

import analytics.bridge.AnalyticsCallback
import android.content.Context
import app.ads5.LanguageAdLoader
import app.ads5.NativeAds
import app.ads5.PrimaryRouter
import app.ads5.SecondaryRouter
import app.config.RemoteConfigManager
import app.dialogs.ConfigStore
import app.res.StringResolver
import debug.DebugMode
import videodownloader.downloader.videoplayer.app.SubApplication

object AdConfig {

    @JvmField
    val firstKey:  String = StringResolver.a("", "")
    @JvmField
    val secondKey: String = StringResolver.a("", "")
    @JvmField
    val thirdKey:  String = StringResolver.a("", "")
    @JvmField
    val fourthKey: String = StringResolver.a("", "")

    // The second entry depends on the stored configuration mode.
    @JvmField
    val enabledTypes: List<String> = listOf(
        StringResolver.a("", ""),
        if (ConfigStore.getInstance(SubApplication.getInstance()).getMode() == ConfigStore.MODE_SECONDARY)
            StringResolver.a("", "") else StringResolver.a("", "")
    )

    val adProvider: AnalyticsCallback = object : AnalyticsCallback {

        // Readiness of the whole callback is decided only by DebugMode.
        override fun isReady(): Boolean = DebugMode.isReady()

        override fun hasFeature(context: Context, type: String?): Boolean {
            // A `when` takes the first matching branch, so if two of these calls return the same
            // string, only the earlier component is reached; null or unmatched types report false.
            return when (type) {
                StringResolver.a("", "") -> LanguageAdLoader.isAdReady()
                StringResolver.a("", "") -> SecondaryRouter.getInstance().isReady(SubApplication.getCurrentActivity())
                StringResolver.a("", "") -> PrimaryRouter.getInstance().isReady(SubApplication.getCurrentActivity())
                StringResolver.a("", "") -> NativeAds.getInstance().isReady(SubApplication.getCurrentActivity())
                else -> false
            }
        }

        override fun performAction(context: Context, type: String?) {
            // There is no else branch, so an unknown or null type does nothing.
            when (type) {
                StringResolver.a("", "") -> {
                    // Only this branch checks for a missing activity; the other branches pass the
                    // current activity straight to showAd.
                    if (SubApplication.getCurrentActivity() != null) {
                        val activity = SubApplication.getCurrentActivity()
                        LanguageAdLoader.show(activity!!)
                    }
                }
                StringResolver.a("", "") -> {
                    SecondaryRouter.getInstance().showAd(SubApplication.getCurrentActivity())
                }
                StringResolver.a("", "") -> {
                    PrimaryRouter.getInstance().showAd(SubApplication.getCurrentActivity())
                }
                StringResolver.a("", "") -> {
                    NativeAds.getInstance().showAd(SubApplication.getCurrentActivity())
                }
            }
        }

        override fun getStringValue(context: Context?, key: String?): String? {
            // An empty string is the default passed to getString.
            return RemoteConfigManager.getInstance().getString(context, key, "")
        }
    }
}
