/*
 * Decides at startup which prompt to offer, or whether to load a banner ad, from stored download
 * records and saved settings. loadStartInquiryNativeBannerAd and showDialog run the same ordered
 * checks on an IO coroutine: whether any records are counted, whether the latest record's file
 * exists, and, when the saved path equals VideoPlayerActivity's simple name, whether the record
 * found by the last-update id has a file. showDialog switches to the main thread for each overlay
 * and skips later checks once one showOverlay call returns true. All launches share one lazily
 * created MainScope held by this object.
 */
package app.promo

import android.os.Handler
import android.supprot.design.widgit.vo.Record
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.ads5.GatedBanner
import app.db.RecordDao
import app.download.DownloadEngine
import app.dialogs.MediaFileActions
import app.overlay.OverlayType
import app.res.StringResolver
import app.tool360.activity.VideoPlayerActivity
import app.util3.AbstractDownloadTask
import app.util3.AppLogger
import app.util3.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import videodownloader.downloader.videoplayer.activity.HostActivity

object StartInquiryDialogHelper {

    /**
     * Shared by every launch in this object; created on first use in getScope and then reused.
     */
    private var scope: CoroutineScope? = null

    private fun getScope(): CoroutineScope {
        if (scope == null) scope = MainScope()
        return scope as CoroutineScope
    }

    fun loadStartInquiryNativeBannerAd(activity: FragmentActivity) {
        // With a start already pending, the ad is only marked as skipped, and the overlay state is
        // left unreset.
        if (MediaFileActions.hasPendingStart(activity)) {
            HostActivity.startInquiryAdSkipped = true
            return
        }

        // Runs on the calling thread, before any background check starts.
        OverlayManager.getInstance().reset()
        getScope().launch(Dispatchers.IO) {
            // Each branch here mirrors a prompt that showDialog could show, in the same order.
            // Where that prompt's condition holds, the ad is loaded instead and the remaining
            // checks are skipped.
            if (RecordDao.getInstance().count(activity) > 0) {
                GatedBanner.getInstance().loadAd(activity)
                return@launch
            }

            val record = RecordDao.getInstance().findLatest(activity)
            if (record != null) {
                val file = record.resolveFile(activity)
                if (file.exists()) {
                    GatedBanner.getInstance().loadAd(activity)
                    return@launch
                }
            }

            // Only when the stored save path equals the plain class name string
            // "VideoPlayerActivity" is the last-update value used as a record id.
            if (TextUtils.equals(
                    AppSettings.getInstance(activity).getSavePath(),
                    VideoPlayerActivity::class.java.simpleName
                )
            ) {
                val record2 = RecordDao.getInstance().findById(
                    activity,
                    AppSettings.getInstance(activity).getLastUpdate()
                )
                if (record2 != null) {
                    val file2 = record2.resolveFile(activity)
                    if (file2.exists()) {
                        GatedBanner.getInstance().loadAd(activity)
                        return@launch
                    }
                }
            }

            // This is the fallback when no record matched. A version of 0 or more still loads the
            // ad, unless it is disabled. A version of -1 marks the ad as skipped.
            if (AppSettings.getInstance(activity).getVersion() >= 0 && !HostActivity.startInquiryAdDisabled) {
                GatedBanner.getInstance().loadAd(activity)
                return@launch
            }

            HostActivity.startInquiryAdSkipped = true
        }
    }

    fun showDialog(activity: FragmentActivity, handler: Handler) {
        // This flag is captured and changed inside the coroutine. showDialog returns before the
        // coroutine runs, so only the steps below read it.
        var handled = false
        getScope().launch(Dispatchers.IO) {
            val hasDownloading = RecordDao.getInstance().count(activity) > 0
            AppLogger.log(activity, StringResolver.resolve("", "") +
                if (hasDownloading) StringResolver.resolve("", "") else StringResolver.resolve("", ""))

            // The value passed here is always true, so confirming this prompt always refreshes the
            // active records.
            if (hasDownloading) {
                handled = showResumeDownloadingDialog(activity, handler, hasDownloading)
            }

            if (!handled) {
                val record = RecordDao.getInstance().findLatest(activity)
                AppLogger.log(activity, StringResolver.resolve("", "") +
                    if (record != null) StringResolver.resolve("", "") else StringResolver.resolve("", ""))
                if (record != null) {
                    val file = record.resolveFile(activity)
                    if (file.exists()) {
                        handled = showPlayImmediatelyDialog(activity, record)
                    }
                }
            }

            // This is reached only when neither the resume prompt nor the play prompt was shown.
            if (!handled && TextUtils.equals(
                    AppSettings.getInstance(activity).getSavePath(),
                    VideoPlayerActivity::class.java.simpleName
                )
            ) {
                AppLogger.log(activity, StringResolver.resolve("", ""))
                val record2 = RecordDao.getInstance().findById(
                    activity,
                    AppSettings.getInstance(activity).getLastUpdate()
                )
                if (record2 != null) {
                    val file2 = record2.resolveFile(activity)
                    // The result is kept in a value so the logged text and the branch below use
                    // the same check.
                    val exists = file2.exists()
                    AppLogger.log(activity, StringResolver.resolve("", "") +
                        file2 + StringResolver.resolve("", "") + exists + StringResolver.resolve("", ""))
                    if (exists) {
                        handled = showContinuePlayingWebsiteDialog(activity, record2)
                    }
                }
            }
        }
    }

    fun showDialogWithListener(activity: FragmentActivity, listener: DialogListener?) {
        // Shows the overlay on the UI thread, as the other show methods do through
        // Dispatchers.Main.
        activity.runOnUiThread {
            showDialogThenNotify(activity, listener)
        }
    }

    private fun showDialogThenNotify(activity: FragmentActivity, listener: DialogListener?) {
        OverlayManager.getInstance().showOverlay(activity, OverlayType.TYPE_A,
            object : OverlayManager.OverlayAction() {
                override fun onConfirm() {
                    // With a null listener, confirming closes the flow without any callback.
                    listener?.onFinished()
                }
            })
    }

    interface DialogListener {
        fun onFinished()
    }

    private suspend fun showContinuePlayingWebsiteDialog(activity: FragmentActivity, record: Record): Boolean {
        // The Boolean from showOverlay becomes the handled flag in showDialog.
        val result = withContext(Dispatchers.Main) {
            OverlayManager.getInstance().showOverlay(activity, OverlayType.TYPE_D,
                object : OverlayManager.OverlayAction() {
                    override fun onConfirm() {
                        // Opens the record with a list that holds only that one record.
                        MediaFileActions.openRecordChecked(activity, record, listOf(record))
                    }
                })
        }
        return result
    }

    private suspend fun showPlayImmediatelyDialog(activity: FragmentActivity, record: Record?): Boolean {
        val result = withContext(Dispatchers.Main) {
            OverlayManager.getInstance().showOverlay(activity, OverlayType.TYPE_C,
                object : OverlayManager.OverlayAction() {
                    override fun onConfirm() {
                        // showDialog only passes a non-null record, but a null one makes confirm
                        // do nothing.
                        if (record != null) {
                            MediaFileActions.openRecordChecked(activity, record, listOf(record))
                        }
                    }
                })
        }
        return result
    }

    private suspend fun showResumeDownloadingDialog(activity: FragmentActivity, handler: Handler, isWebsiteDownloading: Boolean): Boolean {
        val result = withContext(Dispatchers.Main) {
            OverlayManager.getInstance().showOverlay(activity, OverlayType.TYPE_B,
                object : OverlayManager.OverlayAction() {
                    // This runs as soon as the prompt appears, before the user chooses. It pauses
                    // every download and clears the retry delays.
                    override fun onShown() {
                        DownloadEngine.getInstance().pauseAll()
                        AbstractDownloadTask.clearRetryDelays()
                    }

                    override fun onConfirm() {
                        // Confirm starts new IO work on the shared scope, so the refresh runs off
                        // the main thread after the overlay callback has returned.
                        getScope().launch(Dispatchers.IO) {
                            if (isWebsiteDownloading) MediaFileActions.refreshActiveRecords(activity, handler)
                        }
                    }
                })
        }
        return result
    }
}
