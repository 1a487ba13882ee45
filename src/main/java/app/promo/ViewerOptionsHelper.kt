/*
 * Shows an options dialog with an eye icon toggle and three other options, until the user turns
 * the hint off. show returns early once ConfigStore says the hint is disabled; otherwise it builds
 * a WebDialogFragment that can be dismissed by tapping outside and wires its views in
 * setupDialogViews. The eye icon's tag records its state, and when the dialog is dismissed
 * markSeen checks that tag to decide whether to disable the hint and save the setting.
 */
package app.promo

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.res.DimenIds
import app.res.LayoutRes
import app.res.StringResolver
import app.res.ViewIds
import app.dialogs.ConfigStore
import videodownloader.downloader.videoplayer.view.WebDialogFragment

object ViewerOptionsHelper {

    private fun setupDialogViews(
        dialogFragment: WebDialogFragment,
        activity: FragmentActivity,
        view: View
    ) {
        try {
            // 4098 = SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_HIDE_NAVIGATION
            dialogFragment.getDialog()?.window?.decorView?.systemUiVisibility = 4098
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The layout must contain the eye icon and all four options; a missing id throws a
        // NullPointerException here, outside the try.
        val eyeIcon = view.findViewById<ImageView>(ViewIds.eyeIcon)!!
        // The tag is the icon's only state: toggleIcon reads and replaces it, and markSeen reads
        // it on dismiss.
        eyeIcon.tag = StringResolver.decrypt("", "")

        view.findViewById<View>(ViewIds.option1)!!.setOnClickListener {
            toggleIcon(eyeIcon, it)
        }
        // Options 2, 3 and 4 each only dismiss the dialog.
        view.findViewById<View>(ViewIds.option2)!!.setOnClickListener {
            dismissOnFirstTap(dialogFragment, it)
        }
        view.findViewById<View>(ViewIds.option3)!!.setOnClickListener {
            dismissOnSecondTap(dialogFragment, it)
        }
        view.findViewById<View>(ViewIds.option4)!!.setOnClickListener {
            dismissOnThirdTap(dialogFragment, it)
        }
        dialogFragment.setDismissListener { markSeen(eyeIcon, activity) }
    }

    /**
     * Picks iconOn when the tag matches the compared string and iconOff otherwise, storing a new
     * tag with each tap.
     */
    private fun toggleIcon(view: ImageView, v: View) {
        if (view.tag == StringResolver.decrypt("", "")) {
            view.setImageResource(DimenIds.iconOn)
            view.tag = StringResolver.decrypt("", "")
        } else {
            view.setImageResource(DimenIds.iconOff)
            view.tag = StringResolver.decrypt("", "")
        }
    }

    private fun dismissOnFirstTap(view: WebDialogFragment, v: View) {
        view.dismiss()
    }

    private fun dismissOnSecondTap(view: WebDialogFragment, v: View) {
        view.dismiss()
    }

    private fun dismissOnThirdTap(view: WebDialogFragment, v: View) {
        view.dismiss()
    }

    /**
     * Persists the disabled flag only when the tag equals the compared string; after that, show()
     * returns at once.
     */
    private fun markSeen(view: ImageView, activity: FragmentActivity) {
        if (view.tag == StringResolver.decrypt("", "")) {
            ConfigStore.getInstance(activity).setViewerHintDisabled(true)
            ConfigStore.getInstance(activity).save(activity)
        }
    }

    fun show(activity: FragmentActivity) {
        if (ConfigStore.getInstance(activity).isViewerHintDisabled()) {
            return
        }

        val dialogFragment = WebDialogFragment.newInstance(activity.supportFragmentManager)
        dialogFragment.setCancelableOutside(true)
        dialogFragment.setLayoutRes(LayoutRes.viewerOptions)
        dialogFragment.setDimAmount(0.4f)
        dialogFragment.setViewBinder { dialogView ->
            setupDialogViews(dialogFragment, activity, dialogView)
        }
        try {
            dialogFragment.show()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
