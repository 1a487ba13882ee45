/*
 * Shows a full-screen, non-cancelable waiting dialog while an app-open ad loads, then shows the ad
 * and closes the dialog. showAdDialog checks the activity, the ad controller and the shared
 * countdownTimer, builds and shows the dialog, and starts an AdCountdown that polls the ad every
 * 200 ms for a duration from ConnectivityUtils. The countdown ends the wait early once an ad is
 * ready or present, or at timeout. State lives in this object, so while countdownTimer is non-null
 * no second dialog is started from here; the countdown clears it when it closes the dialog.
 */
package app.promo

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.supprot.design.widgit.open_ad.AppOpenManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.res.LayoutRes
import app.res.StringIds
import app.res.ViewIds
import app.ads5.OpenAdController
import app.util3.AppSettings
import app.dialogs.ConnectivityUtils
import kotlin.jvm.internal.Ref

object AdDialogHelper {

    /**
     * Set true only after the dialog is shown and the countdown started; reset only when
     * dismissIfShowing actually dismisses, so it stays true if the activity was finishing or
     * destroyed at that moment.
     */
    private var dialogShown: Boolean = false
    /**
     * Non-null while a countdown runs; showAdDialog returns early while it is set.
     */
    private var countdownTimer: CountDownTimer? = null

    private fun dismissIfShowing(activity: Activity, dialog: AlertDialog) {
        if (!activity.isFinishing && !activity.isDestroyed && dialog.isShowing) {
            dialog.dismiss()
            dialogShown = false
        }
    }

    private fun startCountdown(activity: Activity, dialog: AlertDialog) {
        val elapsed = Ref.LongRef()
        val time = ConnectivityUtils.getAdDialogDuration(activity)
        this.countdownTimer = AdCountdown(elapsed, activity, dialog, time)
        this.countdownTimer!!.start()
    }

    // Closes the dialog as soon as the open ad is available, or when the time runs out.
    private class AdCountdown(
        private val elapsed: Ref.LongRef,
        private val activity: Activity,
        private val dialog: AlertDialog,
        millis: Long
    ) : CountDownTimer(millis, 200L) {
        override fun onFinish() {
            // At timeout the ad is shown only if it is ready and showing is enabled; the dialog
            // closes either way.
            if (OpenAdController.get().isReady(activity) && AppOpenManager.showEnabled) {
                OpenAdController.get().showAd(activity)
            }
            AdDialogHelper.dismissIfShowing(activity, dialog)
            AdDialogHelper.countdownTimer = null
        }

        override fun onTick(millisUntilFinished: Long) {
            elapsed.element += 200
            // Unlike onFinish, an ad that is merely present also ends the wait early. cancel()
            // stops further ticks and the onFinish call, so the dialog is closed only once.
            if (OpenAdController.get().isReady(activity) || OpenAdController.get().hasAd()) {
                cancel()
                if (AppOpenManager.showEnabled) {
                    OpenAdController.get().showAd(activity)
                }
                AdDialogHelper.dismissIfShowing(activity, dialog)
                AdDialogHelper.countdownTimer = null
            }
        }
    }

    fun isDialogShown(): Boolean {
        return dialogShown
    }

    fun showAdDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed || countdownTimer != null) {
            return
        }
        if (!OpenAdController.get().canShow(activity)) {
            return
        }

        // 86400000 ms is one day
        if (System.currentTimeMillis() - AppSettings.getInstance(activity).lastUpdate > 86400000) {
            AppSettings.getInstance(activity).setLastUpdate(
                System.currentTimeMillis() - 86400000 + 5000
            )
        }

        val builder = AlertDialog.Builder(activity)
        val adView = LayoutInflater.from(activity).inflate(LayoutRes.adDialog, null)
        adView.findViewById<View>(ViewIds.adClose)?.setClipToOutline(true)
        builder.setView(adView)
        val dialog = builder.create()

        try {
            dialog.setCancelable(false)

            dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, StringIds.colorBackground)))
            dialog.show()

            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 4098 = SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_HIDE_NAVIGATION
            dialog.window?.decorView?.systemUiVisibility = 4098

            // If show() throws, no countdown starts, dialogShown stays false and countdownTimer
            // stays null, so a later call can try again.
            startCountdown(activity, dialog)
            dialogShown = true
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
