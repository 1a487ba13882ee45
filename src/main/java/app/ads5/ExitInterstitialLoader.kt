/*
 * A singleton interstitial ad for the exit flow, built on BaseInterstitialAd. showExitAd shows a
 * loading dialog, installs a new ExitAdListener bound to the given activity, and starts a load.
 * loadAds rebuilds configList as one unit whose id comes from getLeaveAutoId. Once the ad loads,
 * it is shown with ExitDismissListener unless the app is in the background or another ad dialog is
 * open. A failed load or a dismissed ad with a matching sourceKey sends an event and sets the
 * activity's adResult to 2.
 */
package app.ads5

import ads.BaseInterstitialAd
import ads.admob.AdUnitConfig
import ads.callback.AdCallbackBase
import listeners.AdListener2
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
        setAdUnitId(StringResolver.resolve("", ""))
    }

    override fun loadAds(context: Context) {
        // Clearing first keeps configList at exactly one entry however many times loads run, and
        // the unit id is read from the context on every call.
        configList.clear()
        configList.add(
            AdUnitConfig(
                AdPrefix(StringResolver.resolve("", "")),
                OperatorStrings.getLeaveAutoId(context),
                StringResolver.resolve("", "")
            )
        )
    }

    override fun shouldShow(context: Context) = true

    /**
     * Returns whether a load was started, and skips the network check that the other loaders make.
     */
    fun showExitAd(activity: HostActivity): Boolean {
        val ready = shouldShow(activity)
        if (ready) {
            LoadingDialog.show(activity, true)
            // The listener is installed before load, so results from this load reach this
            // activity.
            setCallback(ExitAdListener(activity))
            load(activity)
        }
        return ready
    }

    private class ExitAdListener(private val activity: HostActivity) : AdCallbackBase {

        override fun onLoaded(context: Context) {
            // When the ad is skipped, both the activity's loading view and the dialog are cleared
            // so nothing stays on screen.
            if (!androidx.core.app.AppBaseActivity.inForeground || AdDialogHelper.isDialogShown()) {
                activity.hideLoading()
                LoadingDialog.dismiss(activity)
                return
            }
            // showInterstitial here is the enclosing object's method, and ExitDismissListener
            // receives the show result and the dismiss event.
            showInterstitial(activity, ExitDismissListener(activity))
        }

        override fun onFailed(error: String) {
            activity.hideLoading()
            LoadingDialog.dismiss(activity)
            // The event is sent and adResult is set to 2 only when sourceKey equals the resolved
            // string, the same outcome as a dismissal.
            if (TextUtils.equals(HostActivity.sourceKey, StringResolver.resolve("", ""))) {
                EventReporter.sendDirect(activity, HostActivity.sourceKey, StringResolver.resolve("", ""))
                activity.adResult = 2
            }
        }

        private class ExitDismissListener(private val activity: HostActivity) : AdListener2 {

            /**
             * Marks adShown and clears the loading UI whatever isShow reports.
             */
            override fun onResult(isShow: Boolean) {
                activity.hideLoading()
                activity.adShown = true
                LoadingDialog.dismiss(activity)
            }

            override fun onDismiss() {
                // This repeats onFailed's reporting step, but the loading UI is left alone here.
                if (TextUtils.equals(HostActivity.sourceKey, StringResolver.resolve("", ""))) {
                    EventReporter.sendDirect(activity, HostActivity.sourceKey, StringResolver.resolve("", ""))
                    activity.adResult = 2
                }
            }
        }
    }
}
