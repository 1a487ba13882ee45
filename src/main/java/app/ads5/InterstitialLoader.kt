/*
 * A singleton interstitial with one ad unit from getDarkRegionalId, shown on behalf of an
 * AdListener2 that the caller passes in. showInterstitialAd checks connectivity, shows a loading
 * dialog, installs an InterstitialAdListener and starts a load. After the load, the caller's
 * listener goes straight to showInterstitial, unless the app is in the background or an ad dialog
 * is open. On failure the caller's onDismiss is called so its flow can go on.
 */
package app.ads5

import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import listeners.AdListener2
import android.content.Context
import app.ads2.AdPrefix
import app.dialogs.ConnectivityUtils
import app.promo.AdDialogHelper
import app.promo.LoadingDialog
import app.res.StringResolver
import app.text.OperatorStrings
import videodownloader.downloader.videoplayer.activity.HostActivity

object InterstitialLoader : BaseInterstitialAd() {

    init {
        setAdUnitId(StringResolver.resolve("", ""))
    }

    override fun loadAds(context: Context) {
        configList.clear()
        configList.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getDarkRegionalId(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun shouldShow(context: Context) = true

    /**
     * Shows a loading dialog and loads the ad if it is ready.
     * @return true if the ad was ready, false otherwise
     */
    fun showInterstitialAd(activity: HostActivity, adListener: AdListener2): Boolean {
        // With no network, nothing is shown or loaded and false is returned, so the caller's
        // listener gets no callbacks.
        if (!ConnectivityUtils.isNetworkAvailable(activity)) return false
        val ready = shouldShow(activity)
        if (ready) {
            LoadingDialog.show(activity, false)
            setCallback(InterstitialAdListener(activity, adListener))
            load(activity)
        }
        return ready
    }

    private class InterstitialAdListener(
        private val activity: HostActivity,
        private val adListener: AdListener2
    ) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            // In this skipped case only the dialog is dismissed, and the caller's listener is not
            // notified.
            if (!androidx.core.app.AppBaseActivity.inForeground || AdDialogHelper.isDialogShown()) {
                LoadingDialog.dismiss(activity)
                return
            }
            showInterstitial(activity, adListener)
        }

        override fun onFailed(error: String) {
            LoadingDialog.dismiss(activity)
            // Failure reaches the caller as a dismissal, so one onDismiss handler covers both a
            // missing ad and a closed ad.
            adListener.onDismiss()
        }
    }
}
