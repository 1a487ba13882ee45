package app.ads5

import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import ads.listener.AdListener2
import android.content.Context
import android.text.TextUtils
import app.ads2.AdPrefix
import app.promo.AdDialogHelper
import app.promo.LoadingDialog
import app.res.StringResolver
import app.text.OperatorStrings
import app.util3.EventReporter
import videodownloader.downloader.videoplayer.activity.HostActivity

object ExitInterstitialLoader : BaseInterstitialAd() {

    init {
        setAdUnit(StringResolver.resolve("", ""))
    }

    override fun buildConfigs(context: Context) {
        adConfigs.clear()
        adConfigs.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getFooter(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun isEnabled(context: Context) = true

    fun showExitAd(activity: HostActivity): Boolean {
        val ready = super.checkReady(activity)
        if (ready) {
            LoadingDialog.show(activity, true)
            loadAd(ExitAdListener(activity))
        }
        return ready
    }

    private class ExitAdListener(private val activity: HostActivity) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            if (!androidx.core.app.h_2.d || AdDialogHelper.instance.isDialogShown()) {
                activity.hideLoading()
                LoadingDialog.dismiss(activity)
                return
            }
            showAd(activity, ExitDismissListener(activity))
        }

        override fun onFailed(error: String) {
            activity.hideLoading()
            LoadingDialog.dismiss(activity)
            if (TextUtils.equals(HostActivity.sourceKey, StringResolver.resolve("", ""))) {
                EventReporter.sendDirect(activity, HostActivity.sourceKey, StringResolver.resolve("", ""))
                activity.adResult = 2
            }
        }

        private class ExitDismissListener(private val activity: HostActivity) : AdListener2 {

            override fun onResult(isShow: Boolean) {
                activity.hideLoading()
                activity.adShown = true
                LoadingDialog.dismiss(activity)
            }

            override fun onClose() {
                if (TextUtils.equals(HostActivity.sourceKey, StringResolver.resolve("", ""))) {
                    EventReporter.sendDirect(activity, HostActivity.sourceKey, StringResolver.resolve("", ""))
                    activity.adResult = 2
                }
            }
        }
    }
}
