/*
 * Offers a prompt asking the user to let the app hold a system role, tracked by a display count in
 * ConfigStore and a shown flag. show() rejects the call when the count has reached 4, below
 * Android N, or on Q and later when RoleManager reports the role already held. Otherwise it sets
 * shown, adjusts the AppSettings2 last-update time, builds a WebDialogFragment and records the
 * display. The binder styles the title, wires the accept and close buttons, and registers a
 * dismiss listener that clears shown.
 */
package app.promo

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.view.View
import app.dialogs.ConfigStore
import app.res.LayoutRes
import app.res.StringRes
import app.res.StringResolver
import app.res.ViewIds
import app.util3.AppSettings2
import app.util3.EventReporter
import videodownloader.downloader.videoplayer.activity.HostActivity
import videodownloader.downloader.videoplayer.view.GradientTextView
import videodownloader.downloader.videoplayer.view.MainHandler
import videodownloader.downloader.videoplayer.view.WebDialogFragment

object DefaultAppPrompt {

    /**
     * Set by show() and cleared only by the dismiss listener registered in bindPromoView.
     */
    private var shown = false

    /** Whether the prompt is currently showing. */
    val isShown: Boolean get() = shown

    /**
     * Shows the "set as default" prompt if conditions are met:
     * - Shown less than 4 times (via ConfigStore count)
     * - Android >= N (API 24)
     * - On Q+ the role is not already held
     *
     * Returns false if the conditions are not met.
     */
    fun show(activity: HostActivity): Boolean {
        val cfg = ConfigStore.getInstance(activity)
        if (cfg.getCount() >= 4) return false

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // A count of 100 is above the limit of 4, so every later call returns at the count
            // check.
            ConfigStore.getInstance(activity).setCount(100)
            return false
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // When the role is already held, the call returns false without changing the count.
            val rm = activity.getSystemService(StringResolver.resolve("", "")) as RoleManager?
            if (rm != null && rm.isRoleHeld(StringResolver.resolve("", ""))) {
                return false
            }
        }

        shown = true

        val settings = AppSettings2.getInstance(activity)
        val now = System.currentTimeMillis()
        val day = 24 * 60 * 60 * 1000L
        // If more than a day has passed since the stored time, it is moved to now minus a day plus
        // 5 s, so the gap reads 5 s short of a day. For example, now = 100,000,000 ms stores
        // 13,605,000.
        if (now - settings.getLastUpdate() > day) {
            settings.setLastUpdate(System.currentTimeMillis() - day + 5000L)
        }

        val dialog = WebDialogFragment.newInstance(activity.getSupportFragmentManager())
        dialog.setLayoutRes(LayoutRes.set_default_dialog)
        dialog.setDimAmount(0.4f)
        dialog.setViewBinder { view -> bindPromoView(dialog, activity, view) }

        try {
            dialog.show()
            val cfg = ConfigStore.getInstance(activity)
            // The count is raised and saved only after show() returns, and a display event
            // follows.
            cfg.setCount(cfg.getCount() + 1)
            ConfigStore.getInstance(activity).save(activity)
            EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
        } catch (e: Throwable) {
            e.printStackTrace()
            return true
        }

        return true
    }

    private fun bindPromoView(dialog: WebDialogFragment, activity: HostActivity, v: View) {
        try {
            val dlg = dialog.getDialog()
            if (dlg != null && dlg.getWindow() != null) {
                val decorView = dlg.getWindow()!!.getDecorView()
                decorView.setSystemUiVisibility(4098)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val titleTv: GradientTextView = v.findViewById<GradientTextView>(ViewIds.tv_default_title)!!
        val title = activity.getString(StringRes.default_prompt_title)
        // Three fixed ARGB colors are handed to GradientTextView for the title gradient.
        titleTv.setGradientText(title, intArrayOf(-11015425, -5531649, -1429761))

        v.findViewById<View>(ViewIds.btn_set_default)!!.setOnClickListener { clicked ->
            onAcceptClick(activity, dialog, clicked)
        }

        v.findViewById<View>(ViewIds.btn_default_close)!!.setOnClickListener { clicked ->
            onCancelClick(dialog, activity, clicked)
        }

        // Clearing shown here lets isShown turn false once the dialog is dismissed.
        dialog.setDismissListener { resetShown() }
    }

    private fun onAcceptClick(activity: HostActivity, dialog: WebDialogFragment, view: View) {
        requestDefaultRole(activity)
        // Dismissal waits 900 ms on the main handler, so the dialog stays up while the request
        // activity launches.
        MainHandler.MAIN_HANDLER.postDelayed({ dismissLater(dialog) }, 900L)
        EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
    }

    private fun dismissLater(dialog: WebDialogFragment) {
        dialog.dismiss()
    }

    private fun onCancelClick(dialog: WebDialogFragment, activity: HostActivity, view: View) {
        dialog.dismiss()
        EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
    }

    private fun resetShown() {
        shown = false
    }

    private fun requestDefaultRole(activity: HostActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val rm = activity.getSystemService(StringResolver.resolve("", "")) as RoleManager?
            if (rm != null) {
                val intent = rm.createRequestRoleIntent(StringResolver.resolve("", ""))
                // Distinct request codes mark which path started the activity: 568 for the
                // RoleManager intent and 567 for the intent-based paths.
                activity.startActivityForResult(intent, 568)
            } else {
                val intent = Intent(StringResolver.resolve("", ""))
                activity.startActivityForResult(intent, 567)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val intent = Intent(StringResolver.resolve("", ""))
            activity.startActivityForResult(intent, 567)
        }
    }
}
