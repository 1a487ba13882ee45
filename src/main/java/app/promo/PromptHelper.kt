/*
 * Shows a single prompt dialog whose open button launches ViewWebActivity on a page address built
 * from a resolved string plus the device language tag, and whose close button only dismisses it.
 * show resets opened, creates a WebDialogFragment, binds its views through setupDialogViews,
 * records in ConfigStore that the prompt was shown, and may report an event. The url set through
 * setUrl decides whether events are reported and is passed to the web activity as an extra. The
 * opened flag lets the dismiss listener send its event only when the prompt closed without the
 * page being opened.
 */
package app.promo

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.res.LayoutRes
import app.res.StringResolver
import app.res.ViewIds
import app.util3.AndroidUtils
import app.util3.EventReporter
import app.config2.DownloadStore
import app.dialogs.ConfigStore
import videodownloader.downloader.videoplayer.activity.ViewWebActivity
import videodownloader.downloader.videoplayer.view.WebDialogFragment

object PromptHelper {

    /**
     * Holds the prompt currently shown; dismiss clears it once closing succeeds.
     */
    private var dialog: WebDialogFragment? = null
    private var url: String? = null
    private var opened = false

    private fun setupDialogViews(activity: FragmentActivity, view: View) {
        try {
            // 4098 = SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_HIDE_NAVIGATION
            dialog?.getDialog()?.window?.decorView?.systemUiVisibility = 4098
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // The prompt layout must contain both buttons; a missing one throws a NullPointerException
        // here, outside the try.
        view.findViewById<View>(ViewIds.promptClose)!!.setOnClickListener { dismissOnClick(it) }
        view.findViewById<View>(ViewIds.promptOpen)!!.setOnClickListener { openWebView(activity, it) }
        dialog?.setDismissListener { promptIfNotOpened(activity) }
    }

    private fun dismissOnClick(v: View) {
        dismiss()
    }

    private fun openWebView(activity: FragmentActivity, view: View) {
        val pageUrl = StringResolver.decrypt("", "") + AndroidUtils.getLanguageTag(activity)

        val intent = Intent(activity, ViewWebActivity::class.java)
        // FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.flags = 131072
        intent.setDataAndType(Uri.parse(pageUrl), StringResolver.decrypt("", ""))
        intent.putExtra(StringResolver.decrypt("", ""), true)
        intent.putExtra(StringResolver.decrypt("", ""), true)
        intent.putExtra(StringResolver.decrypt("", ""), url)
        activity.startActivity(intent)

        // Stored records for this page address are cleared each time it is opened.
        DownloadStore.getInstance().clearRecords(pageUrl)
        // Set before dismiss() so that the dismiss listener, which checks opened, does not send
        // its not-opened event.
        opened = true

        if (url != null && url == StringResolver.decrypt("", "")) {
            val category = url
            val action = StringResolver.decrypt("", "")
            EventReporter.sendDirect(activity, category, action)
        }
        dismiss()
    }

    private fun promptIfNotOpened(activity: FragmentActivity) {
        if (opened) {
            return
        }
        val str = this.url
        // Reports only when the prompt closed without the page being opened and url equals the
        // string compared here; a null url reports nothing.
        if (str == null || str != StringResolver.decrypt("", "")) {
            return
        }
        EventReporter.sendDirect(activity, this.url, StringResolver.decrypt("", ""))
    }

    fun dismiss() {
        try {
            val dialog = this.dialog
            if (dialog != null) {
                dialog.dismiss()
                // Cleared only after dismiss() returns; if it throws, the reference is kept.
                this.dialog = null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setUrl(s: String?) {
        url = s
    }

    fun show(activity: FragmentActivity) {
        // Reset for each showing so an earlier open does not suppress the dismiss event of this
        // prompt.
        opened = false
        val showPromptDialog = WebDialogFragment.newInstance(activity.supportFragmentManager)
        dialog = showPromptDialog
        showPromptDialog?.setLayoutRes(LayoutRes.prompt)
        dialog?.setDimAmount(0.4f)
        dialog?.setViewBinder { dialogView: View -> setupDialogViews(activity, dialogView) }
        try {
            dialog?.show()
            // Reached only when show() does not throw, so the prompt is marked shown only after a
            // successful show.
            ConfigStore.getInstance(activity).setPromptShown(true)
            ConfigStore.getInstance(activity).save(activity)

            if (url != null && url == StringResolver.decrypt("", "")) {
                EventReporter.sendDirect(
                    activity,
                    url,
                    StringResolver.decrypt("", "")
                )
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}
