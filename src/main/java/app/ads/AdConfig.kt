package app.ads

import analytics.bridge.ActivityTracker
import analytics.bridge.AnalyticsCallback
import android.content.Context
import app.ads5.LanguageAdLoader
import app.ads5.NativeAds
import app.ads5.PrimaryRouter
import app.ads5.SecondaryRouter
import app.config.RemoteConfigManager
import app.dialogs.ConfigStore
import app.res.StringResolver
import r7.DebugMode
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
        if (ConfigStore.b(SubApplication.getInstance()).e() == ConfigStore.s)
            StringResolver.a("", "") else StringResolver.a("", "")
    )

    val adProvider: AnalyticsCallback = object : AnalyticsCallback {

        override fun isReady(): Boolean = DebugMode.b()

        override fun hasFeature(context: Context, type: String): Boolean {
            return when (type) {
                StringResolver.a("", "") -> LanguageAdLoader.n()
                StringResolver.a("", "") -> SecondaryRouter.getInstance().k(ActivityTracker.a())
                StringResolver.a("", "") -> PrimaryRouter.getInstance().k(ActivityTracker.a())
                StringResolver.a("", "") -> NativeAds.getInstance().k(ActivityTracker.a())
                else -> false
            }
        }

        override fun performAction(context: Context, type: String) {
            when (type) {
                StringResolver.a("", "") -> {
                    if (ActivityTracker.a() != null) {
                        val activity = ActivityTracker.a()
                        LanguageAdLoader.show(activity!!)
                    }
                }
                StringResolver.a("", "") -> {
                    SecondaryRouter.getInstance().o(ActivityTracker.a())
                }
                StringResolver.a("", "") -> {
                    PrimaryRouter.getInstance().o(ActivityTracker.a())
                }
                StringResolver.a("", "") -> {
                    NativeAds.getInstance().o(ActivityTracker.a())
                }
            }
        }

        override fun getStringValue(context: Context?, key: String): String {
            return RemoteConfigManager.getInstance().getString(context, key, "")
        }
    }
}
