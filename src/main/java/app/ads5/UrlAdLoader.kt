package app.ads5

import M9.y_2
import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import ads.listener.AdListener2
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ads2.AdPrefix
import app.dialogs.ConfigStore
import app.media.detect.VideoSiteResolver
import app.promo.AdDialogHelper
import app.res.LayoutRes
import app.res.StringResolver
import app.text.OperatorStrings
import videodownloader.downloader.videoplayer.activity.HostActivity
import videodownloader.downloader.videoplayer.view.MainHandler

object UrlAdLoader : BaseInterstitialAd() {

    init {
        setAdUnit(StringResolver.resolve("", ""))
    }

    override fun buildConfigs(context: Context) {
        adConfigs.clear()
        adConfigs.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getDescription(context, !ConfigStore.getInstance(context).isSubscribed()),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun isEnabled(context: Context) = true

    /**
     * Shows ad with callback for when ad is dismissed.
     * @return true if ad was ready, false otherwise (callbacks won't fire)
     */
    fun showUrlAd(activity: HostActivity, url: String): Boolean {
        val ready = super.checkReady(activity)
        if (ready) {
            y_2.a.c(activity)
            loadAd(UrlAdListener(activity, url))
        } else {
            y_2.a.a(activity)
        }
        return ready
    }

    /**
     * Opens the URL in the activity if the resolver accepts it.
     */
    fun openUrlAfterAd(activity: HostActivity, url: String) {
        if (VideoSiteResolver.isInstagramPage(activity, url)) {
            activity.loadUrl(url)
        }
    }

    /**
     * Shows the loaded ad if one is available.
     */
    fun showPendingAd(activity: FragmentActivity) {
        if (canShow(activity)) {
            showAd(activity, null)
        }
    }

    private class UrlAdListener(
        private val activity: HostActivity,
        private val url: String
    ) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            if (!androidx.core.app.h_2.d || AdDialogHelper.instance.isDialogShown()) {
                y_2.a.a(activity)
                return
            }
            showAd(activity, UrlDismissListener(activity, context, url))
        }

        override fun onFailed(error: String) {
            y_2.a.a(activity)
            openUrlAfterAd(activity, url)
        }

        private class UrlDismissListener(
            private val activity: HostActivity,
            private val context: Context,
            private val url: String
        ) : AdListener2 {

            override fun onResult(isShow: Boolean) {
                y_2.a.a(activity)
                ConfigStore.getInstance(context).setAdShown(true)
                openUrlAfterAd(activity, url)
            }

            override fun onClose() {
                if (VideoSiteResolver.isInstagramPage(activity, url)) {
                    MainHandler.handler.postDelayed({
                        activity.showOverlay(LayoutRes.resultLayout, 2)
                    }, 500)
                }
            }
        }
    }
}
