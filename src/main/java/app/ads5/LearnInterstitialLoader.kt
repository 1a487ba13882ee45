/*
 * An interstitial singleton for LearnActivity2, with one ad unit from getModeId. Without a
 * network, showLearnAd returns false. Otherwise it shows a loading dialog, installs
 * LearnAdListener and loads. A failed load and a dismissed ad both call finishAndShowAd on the
 * activity, while onResult only dismisses the dialog.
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
import videodownloader.downloader.videoplayer.activity.LearnActivity2

object LearnInterstitialLoader : BaseInterstitialAd() {

    init {
        setAdUnitId(StringResolver.resolve("", ""))
    }

    override fun loadAds(context: Context) {
        configList.clear()
        configList.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getModeId(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun shouldShow(context: Context) = true

    /**
     * On false, no listener is set and finishAndShowAd is never called, so the caller must carry
     * on its own flow.
     */
    fun showLearnAd(activity: LearnActivity2): Boolean {
        if (!ConnectivityUtils.isNetworkAvailable(activity)) return false
        val ready = shouldShow(activity)
        if (ready) {
            LoadingDialog.show(activity, true)
            setCallback(LearnAdListener(activity))
            load(activity)
        }
        return ready
    }

    private class LearnAdListener(private val activity: LearnActivity2) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            // In this skipped case finishAndShowAd is not called, and only the dialog is closed.
            if (!androidx.core.app.AppBaseActivity.inForeground || AdDialogHelper.isDialogShown()) {
                LoadingDialog.dismiss(activity)
                return
            }
            showInterstitial(activity, LearnDismissListener(activity))
        }

        override fun onFailed(error: String) {
            LoadingDialog.dismiss(activity)
            // Failure still moves the activity on, so its flow goes ahead without an ad.
            activity.finishAndShowAd()
        }

        private class LearnDismissListener(private val activity: LearnActivity2) : AdListener2 {

            /**
             * isShow is ignored, and the dialog is dismissed either way.
             */
            override fun onResult(isShow: Boolean) {
                LoadingDialog.dismiss(activity)
            }

            override fun onDismiss() {
                activity.finishAndShowAd()
            }
        }
    }
}
