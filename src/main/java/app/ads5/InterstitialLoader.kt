package app.ads5

import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import ads.listener.AdListener2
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
        setAdUnit(StringResolver.resolve("", ""))
    }

    override fun buildConfigs(context: Context) {
        adConfigs.clear()
        adConfigs.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getSubtitle(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun isEnabled(context: Context) = true

    /**
     * Shows a loading dialog and loads the ad if it is ready.
     * @return true if the ad was ready, false otherwise
     */
    fun showInterstitialAd(activity: HostActivity, adListener: AdListener2): Boolean {
        if (!ConnectivityUtils.isNetworkAvailable(activity)) return false
        val ready = super.checkReady(activity)
        if (ready) {
            LoadingDialog.show(activity, false)
            loadAd(InterstitialAdListener(activity, adListener))
        }
        return ready
    }

    private class InterstitialAdListener(
        private val activity: HostActivity,
        private val adListener: AdListener2
    ) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            if (!androidx.core.app.h_2.d || AdDialogHelper.instance.isDialogShown()) {
                LoadingDialog.dismiss(activity)
                return
            }
            showAd(activity, adListener)
        }

        override fun onFailed(error: String) {
            LoadingDialog.dismiss(activity)
            adListener.onClose()
        }
    }
}
