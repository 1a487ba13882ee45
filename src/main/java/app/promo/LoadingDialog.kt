/*
 * Keeps one full-screen, non-cancelable loading AlertDialog in a singleton field, creating it in
 * show() and clearing the reference in dismiss().
 */
package app.promo

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.res.LayoutRes
import app.res.StringIds
import app.res.StringRes
import app.res.ViewIds

object LoadingDialog {

    private var dialog: AlertDialog? = null

    fun show(activity: Activity, isPlayerLoading: Boolean) {
        // Finishing or destroyed activities are skipped, and a held dialog that is already showing
        // makes the call return, so repeated calls don't stack dialogs.
        if (activity.isFinishing || activity.isDestroyed) return

        dialog?.let { if (it.isShowing) return }

        try {
            val builder = AlertDialog.Builder(activity)
            val contentView = LayoutInflater.from(activity).inflate(LayoutRes.layout_loading, null)

            // Only the player variant replaces the layout's text with loading_message.
            if (isPlayerLoading) {
                val tv = contentView.findViewById<TextView>(ViewIds.tv_loading)
                tv?.text = activity.getString(StringRes.loading_message)
            }

            builder.setView(contentView)
            dialog = builder.create()
            dialog?.setCancelable(false)

            dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, StringIds.loading_background)))
            dialog?.show()
            // The size is set after show(), so the window fills the screen in both directions.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // Hide the navigation bar (immersive sticky)
            dialog?.window?.decorView?.systemUiVisibility = 4098
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun dismiss(activity: Activity) {
        val d = dialog
        // The reference is cleared only when the dialog was showing; a dialog that is not showing
        // stays held until the next show() replaces it.
        if (d != null && d.isShowing) {
            try {
                dialog?.dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            dialog = null
        }
    }
}
