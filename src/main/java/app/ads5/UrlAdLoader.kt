/*
 * An interstitial singleton that shows an ad before opening a URL in HostActivity. Its single ad
 * unit id comes from getAutoSwitchableId, chosen by whether ConfigStore reports a subscription.
 * showUrlAd shows a loading dialog, installs a UrlAdListener holding the URL, and loads. Whether
 * the ad fails or shows, openUrlAfterAd loads the URL when isInstagramPage accepts it, and a later
 * dismissal posts a result overlay after 500 ms. showPendingAd shows an already loaded ad with no
 * listener.
 */
package app.ads5

import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import listeners.AdListener2
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.ads2.AdPrefix
import app.dialogs.ConfigStore
import app.media.detect.VideoSiteResolver
import app.promo.AdDialogHelper
import app.promo.LoadingDialog
import app.res.LayoutRes
import app.res.StringResolver
import app.text.OperatorStrings
import videodownloader.downloader.videoplayer.activity.HostActivity
import videodownloader.downloader.videoplayer.view.MainHandler

object UrlAdLoader : BaseInterstitialAd() {

    init {
        setAdUnitId(StringResolver.resolve("", ""))
    }

    override fun loadAds(context: Context) {
        configList.clear()
        configList.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getAutoSwitchableId(context, !ConfigStore.getInstance(context).isSubscribed()),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun shouldShow(context: Context) = true

    /**
     * Shows ad with callback for when ad is dismissed.
     * @return true if ad was ready, false otherwise (callbacks won't fire)
     */
    fun showUrlAd(activity: HostActivity, url: String): Boolean {
        // The else branch dismisses any loading dialog so that none is left open when no load
        // starts.
        val ready = shouldShow(activity)
        if (ready) {
            LoadingDialog.show(activity, false)
            setCallback(UrlAdListener(activity, url))
            load(activity)
        } else {
            LoadingDialog.dismiss(activity)
        }
        return ready
    }

    /**
     * Opens the URL in the activity if the resolver accepts it.
     */
    fun openUrlAfterAd(activity: HostActivity, url: String) {
        // URLs that isInstagramPage rejects are not loaded here.
        if (VideoSiteResolver.isInstagramPage(activity, url)) {
            activity.loadUrl(url)
        }
    }

    /**
     * Shows the loaded ad if one is available.
     */
    fun showPendingAd(activity: FragmentActivity) {
        // Shows only an ad that is already loaded, never starts a load, and passes a null
        // listener, so no follow-up runs.
        if (isLoaded(activity)) {
            showInterstitial(activity, null)
        }
    }

    private class UrlAdListener(
        private val activity: HostActivity,
        private val url: String
    ) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            // In this skipped case the URL is not opened, and only the dialog is closed.
            if (!androidx.core.app.AppBaseActivity.inForeground || AdDialogHelper.isDialogShown()) {
                LoadingDialog.dismiss(activity)
                return
            }
            // The context given to onLoaded is kept so ConfigStore can be reached when the result
            // arrives.
            showInterstitial(activity, UrlDismissListener(activity, context, url))
        }

        override fun onFailed(error: String) {
            LoadingDialog.dismiss(activity)
            // On failure the URL is still opened, so the user reaches the page without an ad.
            openUrlAfterAd(activity, url)
        }

        private class UrlDismissListener(
            private val activity: HostActivity,
            private val context: Context,
            private val url: String
        ) : AdListener2 {

            override fun onResult(isShow: Boolean) {
                LoadingDialog.dismiss(activity)
                // setAdShown(true) is stored whatever isShow reports, and then the URL is opened.
                ConfigStore.getInstance(context).setAdShown(true)
                openUrlAfterAd(activity, url)
            }

            override fun onDismiss() {
                // The same isInstagramPage check as in openUrlAfterAd decides whether the overlay
                // appears.
                if (VideoSiteResolver.isInstagramPage(activity, url)) {
                    // Posted to the main handler with a 500 ms delay, so the overlay shows half a
                    // second after dismissal on the main thread.
                    MainHandler.MAIN_HANDLER.postDelayed({
                        activity.showOverlay(LayoutRes.resultLayout, 2)
                    }, 500)
                }
            }
        }
    }
}
