/*
 * Manages a single record popup built on WebDialogFragment, plus the shared ad slot inside it,
 * with state held in the object's fields. show() dismisses any earlier popup, resets isShown,
 * reports events and installs a RecordBinder. The binder fills the record name and tip, captures
 * the ad container and placeholder, and hides the placeholder when the record ad factory is
 * already attached. Opening the record starts ToolsActivity and tears the popup down. The dismiss
 * listener clears the view references, reloads the ad factory if needed and notifies HostActivity.
 */
package app.promo

import adholder.AdHolder
import android.content.Intent
import android.supprot.design.widgit.vo.Record
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialogs.ConnectivityUtils
import app.model2.RecordActionListener
import app.res.LayoutRes
import app.res.StringRes
import app.res.StringResolver
import app.res.ViewIds
import app.util3.EventReporter
import videodownloader.downloader.videoplayer.activity.HostActivity
import videodownloader.downloader.videoplayer.activity.ToolsActivity
import videodownloader.downloader.videoplayer.view.WebDialogFragment

object RecordPopup {

    /**
     * container and view are set by RecordBinder.bind and set to null when the record is opened or
     * the popup is dismissed.
     */
    var container: LinearLayout? = null
    var view: View? = null
    /**
     * True once the user opens the record from this popup. show() resets it, and the dismiss
     * listener reads it to skip its not-opened events.
     */
    var isShown = false

    private var dialog: WebDialogFragment? = null

    fun dismissDialog() {
        try {
            val d = dialog
            // Only a fragment that is added gets dismissed, and the reference is cleared only in
            // that case.
            if (d != null && d.isAdded()) {
                dialog?.dismiss()
                dialog = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun hideView(context: FragmentActivity) {
        val c = container
        // Hides the placeholder once the factory reports its ad attached to the current container.
        if (c != null && AdHolder.recordFactory.isAttached(context, c)) {
            view?.visibility = View.GONE
        }
    }

    fun initIfNeeded(activity: FragmentActivity) {
        val factory = AdHolder.recordFactory
        // Reset and load run only while the factory is not initialized, so calls made after that
        // do nothing.
        if (!factory.initialized) {
            factory.reset()
            factory.load(activity)
        }
    }

    private class RecordBinder(
        private val popup: WebDialogFragment,
        private val record: Record,
        private val activity: HostActivity
    ) : RecordActionListener.Binder {

        override fun bind(view: View?) {
            try {
                val dlg = popup.getDialog()
                if (dlg != null && dlg.getWindow() != null) {
                    dlg.getWindow()!!.getDecorView().setSystemUiVisibility(4098)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            view?.findViewById<TextView>(ViewIds.tv_record_name)?.text = record.getFileName()

            view?.findViewById<TextView>(ViewIds.tv_record_tip)?.text = activity.getString(StringRes.record_tip)

            view?.findViewById<View>(ViewIds.btn_record_open)?.setOnClickListener { clicked ->
                onDetailClick(activity, record, clicked)
            }

            // These references are shared through the object so hideView can hide the placeholder
            // later.
            container = view?.findViewById(ViewIds.ad_layout)
            RecordPopup.view = view?.findViewById(ViewIds.ad_placeholder)

            if (AdHolder.recordFactory.isAttached(activity, container)) {
                RecordPopup.view?.visibility = View.GONE
            }

            popup.setDismissListener(DismissListener(activity))
        }

        private fun onDetailClick(activity: HostActivity, record: Record, view: View) {
            val intent = Intent(activity, ToolsActivity::class.java)
            intent.putExtra(StringResolver.resolve("", ""), 1)

            // Extras beyond the first are added only when RECORD_KEY matches a StringResolver
            // value, and the connectivity flag only when a network is connected.
            if (TextUtils.equals(HostActivity.RECORD_KEY, StringResolver.resolve("", ""))) {
                if (ConnectivityUtils.isConnected(activity)) {
                    intent.putExtra(StringResolver.resolve("", ""), true)
                }
                intent.putExtra(StringResolver.resolve("", ""), true)
                intent.putExtra(StringResolver.resolve("", ""), record.getLength())
            }

            activity.startActivity(intent)

            // Dismiss and reset
            isShown = true
            // isShown is set before dismissDialog, so the dismiss listener, if it runs, skips its
            // not-opened branch.
            dismissDialog()
            container = null
            RecordPopup.view = null
            initIfNeeded(activity)

            EventReporter.sendDirect(activity, HostActivity.RECORD_KEY, StringResolver.resolve("", ""))
            EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
        }

        private class DismissListener(private val activity: HostActivity) : WebDialogFragment.DismissListener {
            override fun onDismiss() {
                container = null
                RecordPopup.view = null
                initIfNeeded(activity)
                activity.onRecordPopupDismissed()

                // Runs only when the record was not opened and RECORD_KEY matches; two events are
                // sent and popupState becomes 3.
                if (!isShown && TextUtils.equals(HostActivity.RECORD_KEY, StringResolver.resolve("", ""))) {
                    EventReporter.sendDirect(
                        activity,
                        HostActivity.RECORD_KEY,
                        StringResolver.resolve("", "")
                    )
                    EventReporter.sendDirect(activity, HostActivity.RECORD_KEY, StringResolver.resolve("", ""))
                    activity.popupState = 3
                }
            }
        }
    }

    fun show(activity: HostActivity, record: Record) {
        // Any earlier popup is dismissed first, so the new one replaces it in dialog.
        dismissDialog()
        isShown = false

        EventReporter.sendDirect(activity, HostActivity.RECORD_KEY, StringResolver.resolve("", ""))
        EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""))

        val popup = WebDialogFragment.newInstance(activity.supportFragmentManager)
        popup?.isWindowAnimated = true
        popup?.setLayoutRes(LayoutRes.record_popup_dialog)
        popup?.setDimAmount(0.4f)
        popup?.setViewBinder(RecordBinder(popup, record, activity))

        try {
            popup!!.show()
            // dialog is assigned only after show() returns without throwing.
            dialog = popup
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
