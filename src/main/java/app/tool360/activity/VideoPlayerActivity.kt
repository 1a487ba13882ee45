/*
 * Shows a viewer screen that, for a stored record, either offers to convert its media file with
 * FFmpeg or, for a locked record, shows a sheet of follow-up actions. renameItem looks the record
 * up and picks the dialog. The prompt's button calls startConversion, which runs FFmpeg on a
 * TaskExecutor thread, sends progress to the main handler through the statistics callback, and on
 * completion updates the record through RecordDao. Two companion flags are shared by every
 * instance: converting lets only one conversion run at a time, and conversionDone is exposed
 * through the static accessors.
 */
package app.tool360.activity

import events.ExitEvent
import org.greenrobot.eventbus.EventBus
import app.ads5.TimedInterstitial
import app.config2.TaskExecutor
import app.db.RecordDao
import app.dialogs.MediaFileActions
import app.model2.RecordActionListener
import app.promo.ProgressDialog2
import app.res.LayoutRes
import app.res.StringRes
import app.res.StringResolver
import app.res.ViewIds
import app.util2.EventSender
import app.util3.AppSettings
import app.util3.EventReporter
import app.util3.RemoteConfig
import app.util3.ToastUtils
import app.viewer.BaseViewerActivity
import android.content.Intent
import android.supprot.design.widgit.vo.Record
import android.view.View
import android.widget.Toast
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Statistics
import java.io.File
import messages.RecordProgressEvent
import videodownloader.downloader.videoplayer.activity.FirstSightActivity
import videodownloader.downloader.videoplayer.activity.HostActivity
import videodownloader.downloader.videoplayer.activity.UserFeedbackActivity
import videodownloader.downloader.videoplayer.view.MainHandler
import videodownloader.downloader.videoplayer.view.WebDialogFragment

class VideoPlayerActivity : BaseViewerActivity() {

    /**
     * Performs no seeking. In sandbox mode it shows the timed interstitial. A positive id is
     * stored as the last update and persisted; zero or negative ids skip the save.
     */
    override fun seekTo(dbId: Long) {
        if (RemoteConfig.isSandboxMode(this)) {
            TimedInterstitial.getInstance().show(this)
        }
        if (dbId > 0L) {
            AppSettings.getInstance(this).setLastUpdate(dbId)
            AppSettings.getInstance(this).save(this)
        }
    }

    /**
     * Returns true once the record exists and a dialog was requested: a locked record gets the
     * options sheet and an unlocked one the conversion prompt. Returns false when the record is
     * missing or the lookup or dialog setup throws. errorMsg is not used.
     */
    override fun renameItem(recordId: Long, errorMsg: String?): Boolean {
        try {
            val record = RecordDao.getInstance().findById(this, recordId)
            if (record != null) {
                if (record.isLocked()) {
                    showOptionsSheet(record)
                } else {
                    showRatePrompt(record)
                }
                return true
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
        return false
    }

    override fun isLocked(): Boolean {
        return true
    }

    /**
     * Saves the new progress and the enabled state through updateTime, then posts a
     * RecordProgressEvent with the record's length and progress. A title containing the resolved
     * marker sends the category report, plus up to two more chosen by boolean intent extras, and
     * returns early. Any other case, including a missing record, falls through to the generic
     * reports below.
     */
    override fun selectTrack(recordId: Long, progress: Int) {
        val record = RecordDao.getInstance().findById(this, recordId)

        if (record != null) {
            record.setProgress(progress)
            record.setEnabled(true)
            RecordDao.getInstance().updateTime(this, record)
            EventBus.getDefault().post(RecordProgressEvent(record.getLength(), record.getProgress()))

            if (record.getTitle() != null && record.getTitle().contains(StringResolver.resolve("", ""))) {
                EventReporter.sendDirect(this, HostActivity.reportCategory, StringResolver.resolve("", ""))
                EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                if (getIntent() != null && getIntent().getBooleanExtra(StringResolver.resolve("", ""), false)) {
                    EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                }
                if (getIntent() != null && getIntent().getBooleanExtra(StringResolver.resolve("", ""), false)) {
                    EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                }
                return
            }
        }

        // Reached when no record was found or its title lacks the marker. The two extra reports go
        // out only while FirstSightActivity.firstProcessDone is set.
        EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
        if (FirstSightActivity.firstProcessDone) {
            EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
            EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
        }
        EventSender.send(this, StringResolver.resolve("", ""))
    }

    override fun getMediaTitle(): String {
        return StringResolver.resolve("", "")
    }

    override fun playFromIntent() {}

    /** Shows the dialog whose button starts the conversion. */
    private fun showRatePrompt(record: Record) {
        // The dialog dims the background to 0.4. Only the convert button is wired, and it
        // dismisses the prompt before startConversion opens its progress dialog.
        val fragment = WebDialogFragment.newInstance(getSupportFragmentManager())
        fragment.setWindowAnimated(true)
        fragment.setLayoutRes(LayoutRes.convertPrompt)
        fragment.setDimAmount(0.4f)
        val activity = this
        fragment.setViewBinder { view ->
            view.findViewById<View>(ViewIds.convertButton)?.setOnClickListener {
                fragment.dismiss()
                activity.startConversion(record)
            }
        }
        // show() can throw when the fragment manager cannot commit. The failure is only logged,
        // and no prompt appears.
        try {
            fragment.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /** Shows the sheet offering feedback, opening the record or closing; dismissing it closes the screen. */
    private fun showOptionsSheet(record: Record) {
        // Feedback and close both set conversionDone and finish. Open only dismisses the sheet and
        // passes the record's label to MediaFileActions, without setting the flag. When the dialog
        // already exists at bind time, its dismiss listener also finishes the activity, so open
        // ends the screen too.
        val sheet = RecordActionListener.newInstance(getSupportFragmentManager())
        sheet.setLayoutRes(LayoutRes.convertOptions)
        sheet.setDimAmount(0.4f)
        val activity = this
        sheet.setViewBinder { view ->
            view.findViewById<View>(ViewIds.feedbackButton)?.setOnClickListener {
                sheet.dismiss()
                activity.startActivity(
                    Intent(activity, UserFeedbackActivity::class.java)
                )
                conversionDone = true
                activity.finish()
            }
            view.findViewById<View>(ViewIds.openButton)?.setOnClickListener {
                sheet.dismiss()
                MediaFileActions.openInWebViewer(activity, record.getLabel())
            }
            view.findViewById<View>(ViewIds.closeButton)?.setOnClickListener {
                sheet.dismiss()
                conversionDone = true
                activity.finish()
            }
            sheet.getDialog()?.setOnDismissListener { activity.finish() }
        }
        try {
            sheet.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /** Runs the actual ffmpeg conversion behind a progress dialog, unless one is already running. */
    private fun startConversion(record: Record) {
        // The flag lives in the companion, so a call made while any instance is converting does
        // nothing.
        if (converting) {
            return
        }
        val progressDialog = ProgressDialog2(this)
        progressDialog.show()
        // Progress is FFmpeg's reported time as a percentage of timeInMilliseconds. For example,
        // 2500 of 10000 ms gives 25. A zero or negative total shows 100. Each value is posted to
        // the main handler because the dialog is a view.
        Config.enableStatisticsCallback { newStatistics: Statistics, timeInMilliseconds: Long ->
            var progress = 100
            if (timeInMilliseconds > 0) {
                progress = (newStatistics.getTime() * 100 / timeInMilliseconds).toInt()
            }
            val finalProgress = progress
            MainHandler.MAIN_HANDLER.post { progressDialog.setProgress(finalProgress) }
        }
        val activity = this
        converting = true
        // Everything in this block runs on the executor thread. UI work goes back through
        // MAIN_HANDLER.
        TaskExecutor.getInstance().execute {
            val input = record.getFilePath(activity)
            // The output path comes from the input path. Without the separator, a suffix is
            // appended to the whole path. Otherwise the input is cut at its last separator and a
            // different suffix is added.
            val separatorIndex: Int = input.lastIndexOf(StringResolver.resolve("", ""))
            val outputFile = if (separatorIndex < 0) {
                (StringBuilder()).append(input).append(StringResolver.resolve("", "")).toString()
            } else {
                (StringBuilder()).append(input.substring(0, separatorIndex).toString()).append(StringResolver.resolve("", "lHixfiSv")).toString()
            }
            // The command prefix and suffix also depend on whether the separator was found. The
            // output path is appended last to form the full command.
            val query = if (separatorIndex < 0) {
                (StringBuilder()).append(StringResolver.resolve("", "")).append(input).append(StringResolver.resolve("", "")).toString()
            } else {
                (StringBuilder()).append(StringResolver.resolve("", "")).append(input).append(StringResolver.resolve("", "")).toString()
            }
            val finalQuery = (StringBuilder()).append(query).append(outputFile).toString()
            // Stays -1 if execute throws, so an exception takes the failure branch.
            var exitCode = -1
            try {
                exitCode = FFmpeg.execute(
                    finalQuery
                )
                if (exitCode != 0) {
                    // A non-zero exit removes any partial output.
                    File(outputFile).delete()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            // The flag is cleared before the outcome is handled, so a new conversion may start
            // while the result is still being posted.
            converting = false
            // On success the record is locked and its old file is deleted. The stored file name
            // becomes the part of outputFile after the last separator. Then the record is saved,
            // ExitEvent is posted and conversionDone is set. On the main thread the dialog closes,
            // a toast confirms the result and the screen finishes.
            if (exitCode == 0) {
                record.setLocked(true)
                record.resolveFile(activity).delete()
                record.setFileName(outputFile.substring(outputFile.lastIndexOf(StringResolver.resolve("", "")) + 1))
                RecordDao.getInstance().updateNameAndTime(
                    activity,
                    record
                )
                EventBus.getDefault().post(ExitEvent(record))
                conversionDone = true
                MainHandler.MAIN_HANDLER.post {
                    progressDialog.dismissSafely()
                    ToastUtils.showToast(
                        activity,
                        activity.getString(StringRes.convertSuccess),
                        Toast.LENGTH_LONG
                    )
                    activity.finish()
                }
            } else {
                // On failure the record is still locked and saved, but its file and name are
                // unchanged. Instead of finishing, the screen shows the options sheet again.
                record.setLocked(true)
                RecordDao.getInstance().updateNameAndTime(
                    activity,
                    record
                )
                MainHandler.MAIN_HANDLER.post {
                    progressDialog.dismissSafely()
                    ToastUtils.showToast(
                        activity,
                        activity.getString(StringRes.convertFailed),
                        Toast.LENGTH_LONG
                    )
                    activity.showOptionsSheet(record)
                }
            }
        }
    }

    companion object {
        /**
         * Process-wide state, written on the executor thread and read on the main thread.
         */
        private var converting: Boolean = false
        /**
         * Set by a successful conversion and by the feedback and close buttons. Outside this
         * screen it changes only through updateConversionDone.
         */
        private var conversionDone: Boolean = false

        @JvmStatic
        fun isConversionDone(): Boolean {
            return conversionDone
        }

        @JvmStatic
        fun updateConversionDone(value: Boolean) {
            conversionDone = value
        }
    }
}
