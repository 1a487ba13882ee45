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
import videodownloader.downloader.videoplayer.activity.LearnActivity2

object LearnInterstitialLoader : BaseInterstitialAd() {

    init {
        setAdUnit(StringResolver.resolve("", ""))
    }

    override fun buildConfigs(context: Context) {
        adConfigs.clear()
        adConfigs.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getCaption(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun isEnabled(context: Context) = true

    fun showLearnAd(activity: LearnActivity2): Boolean {
        if (!ConnectivityUtils.isNetworkAvailable(activity)) return false
        val ready = super.checkReady(activity)
        if (ready) {
            LoadingDialog.show(activity, true)
            loadAd(LearnAdListener(activity))
        }
        return ready
    }

    private class LearnAdListener(private val activity: LearnActivity2) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            if (!androidx.core.app.h_2.d || AdDialogHelper.instance.isDialogShown()) {
                LoadingDialog.dismiss(activity)
                return
            }
            showAd(activity, LearnDismissListener(activity))
        }

        override fun onFailed(error: String) {
            LoadingDialog.dismiss(activity)
            activity.finishAndShowAd()
        }

        private class LearnDismissListener(private val activity: LearnActivity2) : AdListener2 {

            override fun onResult(isShow: Boolean) {
                LoadingDialog.dismiss(activity)
            }

            override fun onClose() {
                activity.finishAndShowAd()
            }
        }
    }
}
