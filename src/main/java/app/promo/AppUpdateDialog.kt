/*
 * Shows an in-app update prompt at most twice. The number of displays is kept in MMKV under a key
 * from StringResolver. show() checks that count, builds a WebDialogFragment with the update layout
 * and a view binder, and raises the count only after dialog.show() returns without throwing. The
 * binder fills the animation and text views, wires the two buttons and starts an endless pulse on
 * the background view. "Update now" passes the AppUpdateInfo to the InAppUpdater before
 * dismissing, and "later" only dismisses.
 */
package app.promo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.res.AnimationResources
import app.res.LayoutRes
import app.res.StringIds
import app.res.StringRes
import app.res.StringResolver
import app.res.ViewIds
import com.airbnb.lottie.LottieAnimationView
import com.tencent.mmkv.MMKV
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateInfo
import upgrade.InAppUpdater
import upgrade.UpdateChecks
import videodownloader.downloader.videoplayer.view.WebDialogFragment

/**
 * Shows the app-update prompt dialog.
 */
class AppUpdateDialog {

    /**
     * Shows the update prompt dialog unless it has already been shown twice.
     */
    fun show(activity: FragmentActivity, checker: InAppUpdater, appUpdateInfo: UpdateInfo) {
        val countKey = StringResolver.resolve("", "")
        // count stays 0 if MMKV fails to read, so a storage error lets the dialog show instead of
        // blocking it.
        var count = 0
        try {
            count = MMKV.defaultMMKV().decodeInt(countKey, 0)
            // With 0 or 1 earlier displays the dialog goes ahead; the third and later calls return
            // here.
            if (count >= 2) return
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        val dialog = WebDialogFragment.newInstance(activity.supportFragmentManager)
        dialog.setLayoutRes(LayoutRes.app_update_dialog)
        dialog.setDimAmount(0.4f)
        // Binding is deferred: the lambda runs when the fragment supplies its inflated view, and
        // passes this as owner for the formatting and animation helpers.
        dialog.setViewBinder { view -> bindUpdateView(dialog, this, activity, checker, appUpdateInfo, view) }

        try {
            dialog.show()
            val mmkv = MMKV.defaultMMKV()
            // Reached only if show() did not throw, so a failed display does not use up one of the
            // two allowed showings.
            count++
            mmkv.encode(countKey, count)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun bindUpdateView(
        dialog: WebDialogFragment,
        owner: AppUpdateDialog,
        activity: FragmentActivity,
        checker: InAppUpdater,
        appUpdateInfo: UpdateInfo,
        v: View
    ) {
        try {
            val dlg = dialog.getDialog()
            if (dlg != null && dlg.getWindow() != null) {
                dlg.getWindow()!!.getDecorView().setSystemUiVisibility(4098)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The animation and text views are looked up as nullable and skipped if absent; the two
        // buttons and the background view below use !! and must exist in the layout.
        val lottieView: LottieAnimationView? = v.findViewById(ViewIds.lottie_update)
        if (lottieView != null) {
            lottieView.setAnimation(AnimationResources.update_anim)
        }

        val sizeTv: AppCompatTextView? = v.findViewById(ViewIds.tv_update_desc)
        if (sizeTv != null) {
            // A random integer from 951 to 998 divided by 10 gives a size from 95.1 to 99.8 (973
            // becomes 97.3). It is wrapped with StringResolver strings and formatted into
            // update_desc.
            val sizeValue = (951..998).random() / 10.0f
            val description = activity.getString(
                StringRes.update_desc,
                StringResolver.resolve("", "") + sizeValue + StringResolver.resolve("", "")
            )
            sizeTv.text = owner.formatHighlight(activity, description + StringResolver.resolve("", ""))
        }

        val versionTv: AppCompatTextView? = v.findViewById(ViewIds.tv_update_title)
        if (versionTv != null) {
            val vTitle = activity.getString(StringRes.update_title)
            versionTv.text = owner.formatHighlight(activity, vTitle + StringResolver.resolve("", ""))
        }

        v.findViewById<View>(ViewIds.btn_update_now)!!.setOnClickListener { clicked ->
            onUpdateClick(checker, activity, appUpdateInfo, dialog, clicked)
        }

        v.findViewById<View>(ViewIds.btn_update_later)!!.setOnClickListener { clicked ->
            onLaterClick(dialog, clicked)
        }

        val bgView: View = v.findViewById<View>(ViewIds.update_tv_bg)!!
        owner.startPulseAnimation(bgView)
    }

    private fun onUpdateClick(
        checker: InAppUpdater,
        activity: FragmentActivity,
        appUpdateInfo: UpdateInfo,
        dialog: WebDialogFragment,
        view: View
    ) {
        // UpdateChecks decides from this AppUpdateInfo whether the flexible flow is allowed, and
        // the dialog closes right after the upgrade request starts.
        checker.startUpgrade(activity, UpdateChecks.isFlexibleAllowed(appUpdateInfo), appUpdateInfo)
        dialog.dismiss()
    }

    private fun onLaterClick(dialog: WebDialogFragment, view: View) {
        dialog.dismiss()
    }

    /**
     * Strips the two markers and highlights the text between them with color, larger size and bold.
     * Falls back to the original text on any error.
     */
    private fun formatHighlight(activity: FragmentActivity, title: CharSequence): CharSequence {
        // start is the first marker's index in the original text. end is the second marker's index
        // minus 3 and is used as the exclusive span end in the stripped text.
        val raw = title.toString()
        return try {
            val start = raw.indexOf(StringResolver.resolve("", ""))
            val end = raw.indexOf(StringResolver.resolve("", "")) - 3
            val stripped = raw.replace(StringResolver.resolve("", ""), "").replace(StringResolver.resolve("", ""), "")
            // If a marker is missing, indexOf gives -1, setSpan rejects the range, and the catch
            // returns title unchanged.
            SpannableString(stripped).apply {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, StringIds.highlight)), start, end, 18)
                setSpan(RelativeSizeSpan(1.125f), start, end, 18)
                setSpan(StyleSpan(Typeface.BOLD), start, end, 18)
            }
        } catch (ignored: Throwable) {
            title
        }
    }

    private fun startPulseAnimation(updateTVBG: View) {
        try {
            // Seven keyframes scale the view from 1.0 up to 1.1 and back to 1.0 on the property
            // named by StringResolver, so each cycle starts and ends at normal size and repeats
            // without a jump.
            val scaleX = ObjectAnimator.ofFloat(
                updateTVBG, StringResolver.resolve("", ""),
                1.0f, 1.05f, 1.09f, 1.1f, 1.09f, 1.05f, 1.0f
            )
            val scaleY = ObjectAnimator.ofFloat(
                updateTVBG, StringResolver.resolve("", ""),
                1.0f, 1.05f, 1.09f, 1.1f, 1.09f, 1.05f, 1.0f
            )
            scaleX.repeatCount = ValueAnimator.INFINITE
            scaleY.repeatCount = ValueAnimator.INFINITE
            val set = AnimatorSet()
            // The set's duration applies to both children, so each pulse cycle takes 1000 ms. The
            // INFINITE repeat set on each animator keeps both cycling indefinitely.
            set.duration = 1000L
            set.play(scaleX).with(scaleY)
            set.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
