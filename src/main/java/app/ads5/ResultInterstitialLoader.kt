/*
 * An interstitial singleton for the result flow, with one ad unit from getBrowseAutoId. Without a
 * network, showResultAd returns false. Otherwise it shows a loading dialog, installs
 * ResultAdListener and loads. After the load the ad is shown with ResultDismissListener, unless
 * the app is in the background or an ad dialog is open. A failed load or a dismissal with a
 * matching sourceKey sends an event and sets adResult to 1. The exit loader uses 2 here.
 */
package app.ads5

import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import listeners.AdListener2
import android.content.Context
import android.text.TextUtils
import app.ads2.AdPrefix
import app.dialogs.ConnectivityUtils
import app.promo.AdDialogHelper
import app.promo.LoadingDialog
import app.res.StringResolver
import app.text.OperatorStrings
import app.util3.EventReporter
import videodownloader.downloader.videoplayer.activity.HostActivity

object ResultInterstitialLoader : BaseInterstitialAd() {

    init {
        setAdUnitId(StringResolver.resolve("", ""))
    }

    override fun loadAds(context: Context) {
        // Clearing first leaves exactly one unit config, whose id is read from the context on each
        // load.
        configList.clear()
        configList.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getBrowseAutoId(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun shouldShow(context: Context) = true

    fun showResultAd(activity: HostActivity): Boolean {
        // With no network, no dialog is shown and no callback is installed.
        if (!ConnectivityUtils.isNetworkAvailable(activity)) return false
        val ready = shouldShow(activity)
        if (ready) {
            LoadingDialog.show(activity, true)
            setCallback(ResultAdListener(activity))
            load(activity)
        }
        return ready
    }

    private class ResultAdListener(private val activity: HostActivity) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            if (!androidx.core.app.AppBaseActivity.inForeground || AdDialogHelper.isDialogShown()) {
                // Unlike onFailed, this skip path dismisses the dialog but does not call
                // hideLoading on the activity.
                LoadingDialog.dismiss(activity)
                return
            }
            showInterstitial(activity, ResultDismissListener(activity))
        }

        override fun onFailed(error: String) {
            // Failure clears both the dialog and the activity's loading view before the optional
            // report.
            LoadingDialog.dismiss(activity)
            activity.hideLoading()
            // Reporting and adResult = 1 happen only when sourceKey equals the resolved string.
            if (TextUtils.equals(HostActivity.sourceKey, StringResolver.resolve("", ""))) {
                EventReporter.sendDirect(activity, HostActivity.sourceKey, StringResolver.resolve("", ""))
                activity.adResult = 1
            }
        }

        private class ResultDismissListener(private val activity: HostActivity) : AdListener2 {

            override fun onResult(isShow: Boolean) {
                // adShown is set whatever isShow reports, and the activity's loading view is left
                // for onDismiss to clear.
                activity.adShown = true
                LoadingDialog.dismiss(activity)
            }

            override fun onDismiss() {
                // hideLoading runs on every dismissal, before the optional report that matches
                // onFailed.
                activity.hideLoading()
                if (TextUtils.equals(HostActivity.sourceKey, StringResolver.resolve("", ""))) {
                    EventReporter.sendDirect(activity, HostActivity.sourceKey, StringResolver.resolve("", ""))
                    activity.adResult = 1
                }
            }
        }
    }
}
