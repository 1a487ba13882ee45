/*
 * Runs downloads through FileDownloader for Record entries and keeps the app's records, settings,
 * notifications and history in step with each task's lifecycle. startDownload builds a task from a
 * record (URL, path, headers, retry and Wi-Fi settings), enqueues it with one shared large-file
 * listener and takes a wake lock. The listener's callbacks go to private handlers that post
 * EventBus progress events, call the abstract notification and status hooks, track speed and stamp
 * id and page history. Failures can queue a delayed restart with a per-path doubling backoff held
 * in a static map, move the save directory, or rewrite the record and start again. Completion
 * sends protected records to the verification hook and others through handleFailure.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

import es.dmoss.toasty.Toasty;

import app.config2.AppConfig;
import app.config2.DownloadQueue;
import app.config2.DownloadStore;
import app.config2.PathUtils;
import app.config2.RuleConfig;
import app.db.RecordDao;
import app.download.DownloadEngine;
import app.media.detect.VideoSiteResolver;
import model.MediaItem;
import model.PageRequest;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import app.report.ErrorReporter;
import app.res.StringResolver;
import storage.StorageAccess;
import videodownloader.downloader.videoplayer.R;

/**
 * Subclasses supply the four abstract hooks. The retry map and the listener are static, so every
 * instance shares them. The handler and the two throttle timestamps belong to each instance.
 */
public abstract class AbstractDownloadTask {
    /**
     * Time of the last EventBus progress post. handleProgress posts again only after 1000 ms have
     * passed since this value.
     */
    private long lastProgressUpdate = System.currentTimeMillis();
    /**
     * Time of the last onStatusUpdate call from handleProgress, which throttles that hook to one
     * call per 350 ms.
     */
    private long lastStepUpdate = System.currentTimeMillis();
    /**
     * Keyed by task path. The value holds the current backoff in seconds, and the key's presence
     * alone is what isRetryPending checks before a queued restart runs. Entries are removed on
     * progress, pause callbacks, failure teardown and pending-record errors.
     */
    private static HashMap<String, Delays.RetryDelay> retryDelays = new HashMap<>();
    /**
     * Created lazily by scheduleRetry. The no-argument Handler constructor binds to the looper of
     * the thread making that first call, so delayed restarts run there.
     */
    private Handler handler;
    /**
     * Created once by getSharedListener. Its callbacks reach the handlers of the instance that
     * created it, through AbstractDownloadTask.this.
     */
    private static FileDownloadLargeFileListener sharedListener;

    /**
     * Called from the completed callback for token or checked records while AppOpenManager.enabled
     * is set. It receives a message built from the source and destination paths.
     */
    public abstract void startVerification(String message, BaseDownloadTask downloadTask);

    /**
     * Called from handleProgress at most every 350 ms, and on pause and in handleFailure.
     */
    public abstract void onStatusUpdate(BaseDownloadTask downloadTask);

    /**
     * Called on start, connect, warn, error, retry and the two-stage hand-off in completed, so it
     * sees each state change of the task.
     */
    public abstract void updateNotification(BaseDownloadTask downloadTask);

    /**
     * Called only from handleFailure, and only when an application context is available.
     */
    public abstract void recordFailure(Context context, BaseDownloadTask downloadTask);

    /**
     * Runs for the listener's started callback. It registers the task with the wake-lock manager
     * and stamps id and page history with 99, while handleProgress later stamps 100.
     */
    private void handleSuccess(BaseDownloadTask task) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        WakeLockManager.getInstance().addTask(task.getPath(), task);
        updateNotification(task);
        IdHistory.getInstance(DownloadQueue.getAppContext()).updateId(DownloadQueue.getAppContext(), task.getId(), 99);
        PageHistory.getInstance(DownloadQueue.getAppContext()).recordId(DownloadQueue.getAppContext(), task.getId(), 99);
    }

    /**
     * Runs for the connected callback. It also drops the error text that handleError stored for
     * this path, so an earlier failure no longer counts once the connection succeeds.
     */
    private void handleSuccessWithCache(BaseDownloadTask task, boolean isCached) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        WakeLockManager.getInstance().addTask(task.getPath(), task);
        updateNotification(task);
        UrlCategory.removeCategory(DownloadQueue.getAppContext(), task.getPath());
        IdHistory.getInstance(DownloadQueue.getAppContext()).updateId(DownloadQueue.getAppContext(), task.getId(), 99);
        PageHistory.getInstance(DownloadQueue.getAppContext()).recordId(DownloadQueue.getAppContext(), task.getId(), 99);
    }

    /**
     * Runs for the warn callback and only refreshes listeners and the notification, leaving
     * wake-lock and history state as they are.
     */
    private void handleSuccessLite(BaseDownloadTask task) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        updateNotification(task);
    }

    /**
     * Emptying the map makes isRetryPending false for every path, so restart messages already
     * queued in the handler do nothing when they arrive.
     */
    public static void clearRetryDelays() {
        HashMap<String, Delays.RetryDelay> hashMap = retryDelays;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Removing a path resets its backoff to 8 seconds for the next failure and cancels any queued
     * restart for it. Empty or null keys are ignored.
     */
    public static void removeRetryDelay(String key) {
        if (retryDelays != null && !TextUtils.isEmpty(key)) {
            retryDelays.remove(key);
        }
    }

    /**
     * Queues a delayed startDownload for the task's record, with the delay taken from
     * nextRetryDelay. Each call advances that path's backoff, even when the delay turns out too
     * long to queue.
     */
    private void scheduleRetry(final BaseDownloadTask task) {
        if (this.handler == null) {
            // The message object is the record that was set as the task tag. The restart happens
            // only if that record's path is still in retryDelays when the message arrives.
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Context context = DownloadQueue.getAppContext();
                    if (context == null) {
                        return;
                    }
                    Record downloadRecord = (Record) msg.obj;
                    // Progress, cancellation, failure teardown or clearRetryDelays remove the key
                    // during the wait, and that is how they cancel a queued restart.
                    if (downloadRecord != null && AbstractDownloadTask.this.isRetryPending(downloadRecord.getFilePath(context))
                            && System.currentTimeMillis() > AppSettings2.getInstance(context).getLastLogin()) {
                        AbstractDownloadTask.this.startDownload(DownloadQueue.getAppContext(), downloadRecord);
                    }
                }
            };
        }
        // Nothing is queued while the current time is not past the stored getLastLogin value.
        if (this.handler != null && System.currentTimeMillis() > AppSettings2.getInstance(DownloadQueue.getAppContext()).getLastLogin()) {
            long retryDelay = nextRetryDelay(task.getPath());
            // The cap is 86,400,000 ms, which is 24 hours. Backoffs run 8, 16, 32… seconds: the
            // 14th call gives 65,536 s and is queued, while the 15th gives 131,072 s and is
            // dropped. Its map entry stays, though.
            if (retryDelay < 86400000) {
                Message m = Message.obtain();
                // The task tag is the Record passed to setTag in startDownload, which the handler
                // casts back.
                m.obj = task.getTag();
                this.handler.sendMessageDelayed(m, retryDelay);
                EventReporter.sendEvent(
                        DownloadQueue.getAppContext(),
                        StringResolver.decode("", ""),
                        StringResolver.decode("", "") + retryDelay);
            }
        }
    }

    /**
     * Only acts on API 30 or higher and when the error text equals one decoded marker. It picks
     * the first writable directory from a subfolder of public Downloads, then one of public
     * Documents, then app-specific external Downloads, then a cache subfolder.
     */
    private void moveToPublicDirectory(Context context, Record downloadRecord, BaseDownloadTask task, String errorMessage) {
        if (context == null || downloadRecord == null || task == null || TextUtils.isEmpty(errorMessage)) {
            return;
        }
        if (Build.VERSION.SDK_INT < 30) {
            return;
        }
        if (errorMessage.equals(StringResolver.decode("", ""))) {
            EventReporter.sendEvent(
                    context,
                    StringResolver.decode("", ""),
                    Build.MODEL + StringResolver.decode("", "") + StorageAccess.isScopedStorage());
            // The subfolder names are decoded at run time. ensureWritableDir creates each folder
            // and probes it before it is used.
            File dir1 = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    StringResolver.decode("", ""));
            File dir2 = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    StringResolver.decode("", ""));
            File targetDir;
            if (ensureWritableDir(dir1)) {
                targetDir = dir1;
            } else if (ensureWritableDir(dir2)) {
                targetDir = dir2;
            } else {
                // getExternalFilesDir returns null when shared storage is unavailable, which is
                // why the cache directory is the last fallback.
                targetDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (targetDir == null) {
                    targetDir = new File(context.getCacheDir().getAbsolutePath() + StringResolver.decode("", ""));
                }
                // mkdirs is tried a second time only when the first call left no directory.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                    if (!targetDir.isDirectory()) {
                        targetDir.mkdirs();
                    }
                }
            }
            // If the record already points at the chosen directory, moving it again would change
            // nothing. Instead it sanitizes and saves the file name, and no restart follows.
            if (TextUtils.equals(downloadRecord.getSaveDir(), targetDir.getAbsolutePath())) {
                EventReporter.sendEvent(
                        context,
                        StringResolver.decode("", ""),
                        Build.MODEL + StringResolver.decode("", "") + StorageAccess.isScopedStorage()
                        + StringResolver.decode("", "") + downloadRecord.getSaveDir() + StringResolver.decode("", "") + downloadRecord.getFileName());
                downloadRecord.setFileName(FileShareUtils.sanitizeFileName(context, downloadRecord.getFileName()));
                RecordDao.getInstance().updateName(context, downloadRecord);
            } else {
                // The new directory is saved both on the record and as the app-wide save
                // directory, so later downloads start there too.
                downloadRecord.setSaveDir(targetDir.getAbsolutePath());
                RecordDao.getInstance().updateTime(context, downloadRecord);
                AppSettings2.getInstance(context).setSaveDir(targetDir.getAbsolutePath());
                AppSettings2.getInstance(context).save(context);
                // Drops the downloader's stored state for this id and path before the restart, so
                // the new path does not resume the old partial file.
                FileDownloader.getImpl().clear(PathUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                startDownload(DownloadQueue.getAppContext(), downloadRecord);
            }
        }
    }

    /**
     * A strict-mode recovery that runs at most once per record. Each qualifying error raises the
     * record's retry count. Example: counts 0→1 and 1→2 return early; on 2→3, if 400,000 of
     * 50,000,000 bytes (under 1%) arrived, it sets error code 1 and count 4, saves and restarts.
     */
    private void retryIfNeeded(Context context, Record downloadRecord, BaseDownloadTask task, String errorMessage) {
        if (context == null || downloadRecord == null || task == null) {
            return;
        }
        if (!RemoteConfig.isStrictMode(context)) {
            return;
        }
        // Error code 1 and retry count 4 are the values this method writes before restarting, so
        // either check stops any further pass.
        if (downloadRecord.getErrorCode() == 1) {
            return;
        }
        if (downloadRecord.getRetryCount() >= 4) {
            return;
        }
        // Only error texts that UrlCategory classifies as special count toward the retry counter.
        if (!UrlCategory.isSpecialUrl(errorMessage)) {
            return;
        }
        downloadRecord.setRetryCount(downloadRecord.getRetryCount() + 1);
        if (downloadRecord.getRetryCount() != 3) {
            return;
        }
        // Total bytes divided by 100.0f gives the 1% threshold as a float. A download that has
        // passed it is left alone instead of being restarted.
        if (task.getLargeFileSoFarBytes() > task.getLargeFileTotalBytes() / 100.0f) {
            return;
        }
        downloadRecord.setErrorCode(1);
        downloadRecord.setRetryCount(4);
        RecordDao.getInstance().updateTime(context, downloadRecord);
        FileDownloader.getImpl().clear(PathUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
        startDownload(DownloadQueue.getAppContext(), downloadRecord);
        EventReporter.sendEvent(
                context,
                StringResolver.decode("", ""),
                downloadRecord.getLabel());
    }

    /**
     * Creates the directory if it is missing, then creates and deletes a probe file in it. Any
     * exception, including a permission failure, returns false. A probe file that already exists
     * still counts as writable.
     */
    private boolean ensureWritableDir(File dir) {
        try {
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
            File test = new File(dir.getAbsolutePath(), StringResolver.decode("", ""));
            test.createNewFile();
            test.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The outer catch posts a progress event and rethrows, while the normal path posts after the
     * inner try. Every exit therefore posts one ProgressUpdate. Exceptions from the inner block
     * are printed and swallowed.
     */
    private void handleError(final BaseDownloadTask task, Throwable ex) {
        try {
            try {
                Record downloadRecord = (Record) task.getTag();
                WakeLockManager.getInstance().removeTask(task.getPath());
                WakeLockManager.getInstance().releaseWakeLock(DownloadQueue.getAppContext());
                // A null throwable becomes an empty message. ex.getMessage() can still be null,
                // which is why later checks test for null.
                String errorMessage = ex == null ? "" : ex.getMessage();
                // True when the error text contains a decoded marker. It is one of the three
                // triggers for the recovery block below.
                boolean isScopedStorage = !TextUtils.isEmpty(errorMessage) && errorMessage.contains(StringResolver.decode("", ""));
                // Stores the error text under the task path. The connected callback, pause and
                // handleFailure each remove it again.
                UrlCategory.putCategory(DownloadQueue.getAppContext(), task.getPath(), errorMessage);
                updateNotification(task);
                SpeedTracker.stopTracking(task.getPath());
                // The recovery block runs after two automatic retries (startDownload sets
                // setAutoRetryTimes(2)), on the marker, or on any FileDownloader HTTP error.
                if (task.getRetryingTimes() == 2 || isScopedStorage || (ex instanceof FileDownloadHttpException)) {
                    // The restart is queued first. The pending branch then removes the path's
                    // delay key, which turns that queued message into a no-op, since it
                    // re-resolves the page itself.
                    scheduleRetry(task);
                    EventReporter.reportRecordError(DownloadQueue.getAppContext(), downloadRecord, 2, errorMessage);
                    if (RecordHelper.isPending(DownloadQueue.getAppContext(), downloadRecord)) {
                        removeRetryDelay(task.getPath());
                        if (errorMessage.contains(StringResolver.decode("", ""))) {
                            FileDownloader.getImpl().clear(PathUtils.generateId(task.getUrl(), task.getPath()), task.getPath());
                            AppLogger.log(DownloadQueue.getAppContext(), StringResolver.decode("", "") + task.getPath());
                        }
                        // Cached media entries for the record's label are cleared before the page
                        // is resolved again, so the new lookup starts empty.
                        DownloadStore.getInstance().clearRecords(downloadRecord.getLabel());
                        // Alternates between loaders. The web page loader runs only when it is
                        // enabled, the label matches the remote pattern and the download count is
                        // odd. For example, count 3 uses it and count 4 goes to VideoSiteResolver.
                        if (RemoteConfig.isWebLoaderEnabled(DownloadQueue.getAppContext()) && RemoteConfig.matchesPattern(DownloadQueue.getAppContext(), downloadRecord.getLabel()) && downloadRecord.getDownloadCount() % 2 == 1) {
                            WebPageLoader.getInstance().load(DownloadQueue.getAppContext(), new PageRequest(downloadRecord.getLabel(), downloadRecord.getCount(), downloadRecord.getLength()));
                        } else {
                            VideoSiteResolver.startPageRequest(DownloadQueue.getAppContext(), new PageRequest(downloadRecord.getLabel(), downloadRecord.getCount(), downloadRecord.getLength()));
                        }
                        EventReporter.sendEvent(
                                DownloadQueue.getAppContext(),
                                StringResolver.decode("", ""),
                                StringResolver.decode("", ""));
                        AppLogger.log(DownloadQueue.getAppContext(), StringResolver.decode("", "") + downloadRecord.getFileName());
                        EventReporter.logLinkDetails(DownloadQueue.getAppContext(), downloadRecord.getLabel(), downloadRecord.getTitle(), errorMessage);
                    } else if (downloadRecord.getDownloadCount() > RemoteConfig.getMaxRetries(DownloadQueue.getAppContext())
                            && VideoSiteResolver.isDailymotionUrl(DownloadQueue.getAppContext(), downloadRecord.getLabel())
                            && errorMessage.contains(StringResolver.decode("", ""))
                            && task.getLargeFileSoFarBytes() > task.getLargeFileTotalBytes() / 2) {
                        // This branch needs the count over the remote maximum, a site check, a
                        // marker, and more than half the bytes (6,000,000 of 10,000,000
                        // qualifies). It renames a suffixed sibling file onto the task path and
                        // finishes the record through handleCompleted with priority 2.
                        new File(task.getPath() + StringResolver.decode("", "")).renameTo(new File(task.getPath()));
                        downloadRecord.setPriority(2);
                        RecordDao.getInstance().updateTime(DownloadQueue.getAppContext(), downloadRecord);
                        handleCompleted(task);
                        EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.decode("", ""), downloadRecord.getLabel());
                    } else if (errorMessage != null && errorMessage.contains(StringResolver.decode("", ""))
                            && !errorMessage.startsWith(StringResolver.decode("", ""))) {
                        // Clearing the source means startDownload no longer sends the source
                        // header on the next start.
                        downloadRecord.setSource("");
                        RecordDao.getInstance().updateTime(DownloadQueue.getAppContext(), downloadRecord);
                    } else if (errorMessage != null && errorMessage.startsWith(StringResolver.decode("", ""))
                            && downloadRecord.getLabel().startsWith(StringResolver.decode("", ""))) {
                        // The detail value set here is what startDownload later sends as the
                        // configured header's value, in place of the config default.
                        downloadRecord.setDetail(StringResolver.decode("", ""));
                        RecordDao.getInstance().updateTime(DownloadQueue.getAppContext(), downloadRecord);
                    }
                    // Zero bytes received without the marker is logged separately as a link that
                    // never delivered data.
                    if (!isScopedStorage && task.getLargeFileSoFarBytes() == 0) {
                        EventReporter.logLinkDetailsSecond(DownloadQueue.getAppContext(), downloadRecord.getLabel(), downloadRecord.getTitle(), errorMessage);
                    }
                    // Records past the remote retry maximum report only the link's host and log
                    // its label and count.
                    if (downloadRecord.getDownloadCount() > RemoteConfig.getMaxRetries(DownloadQueue.getAppContext())) {
                        EventReporter.sendEvent(
                                DownloadQueue.getAppContext(),
                                StringResolver.decode("", ""),
                                CommonUtils.extractHost(downloadRecord.getLabel()));
                        AppLogger.log(
                                DownloadQueue.getAppContext(),
                                StringResolver.decode("", "") + downloadRecord.getLabel()
                                + StringResolver.decode("", "") + downloadRecord.getCount());
                    }
                    // The error toast is shown only when the text contains a specific decoded
                    // marker.
                    if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains(
                            StringResolver.decode("", ""))) {
                        Toasty.custom(
                                DownloadQueue.getAppContext(),
                                DownloadQueue.getAppContext().getString(R.string.messageDownloadError),
                                null,
                                DownloadQueue.getAppContext().getResources().getColor(R.color.colorError),
                                1, false, true).show();
                    }
                    if (!downloadRecord.hasTitle()) {
                        AppLogger.log(
                                DownloadQueue.getAppContext(),
                                StringResolver.decode("", "") + errorMessage
                                + StringResolver.decode("", "") + task.getUrl()
                                + StringResolver.decode("", "") + task.getPath());
                    }
                    // Either of these two calls may restart the download: retryIfNeeded through
                    // its strict-mode check, moveToPublicDirectory through its storage marker.
                    retryIfNeeded(DownloadQueue.getAppContext(), downloadRecord, task, errorMessage);
                    moveToPublicDirectory(DownloadQueue.getAppContext(), downloadRecord, task, errorMessage);
                }
                // Runs even when the recovery block was skipped. A matching error text rewrites a
                // multi-part record's name list and restarts it.
                if (errorMessage != null && errorMessage.contains(StringResolver.decode("", ""))) {
                    handleMultiPartRecord(downloadRecord);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
            throw throwable;
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
    }

    /**
     * Runs for the paused callback. Besides releasing the wake lock and stopping speed tracking,
     * it forgets the id, the stored error text and the backoff, so a queued restart will not
     * revive a paused task.
     */
    private void handleCancelled(BaseDownloadTask task) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        WakeLockManager.getInstance().removeTask(task.getPath());
        WakeLockManager.getInstance().releaseWakeLock(DownloadQueue.getAppContext());
        onStatusUpdate(task);
        SpeedTracker.stopTracking(task.getPath());
        IdHistory.getInstance(DownloadQueue.getAppContext()).removeId(DownloadQueue.getAppContext(), task.getId());
        UrlCategory.removeCategory(DownloadQueue.getAppContext(), task.getPath());
        removeRetryDelay(task.getPath());
    }

    /**
     * Runs for the pending callback with the same bookkeeping as started, including the 99 history
     * stamp.
     */
    private void handleStart(BaseDownloadTask task) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        WakeLockManager.getInstance().addTask(task.getPath(), task);
        updateNotification(task);
        IdHistory.getInstance(DownloadQueue.getAppContext()).updateId(DownloadQueue.getAppContext(), task.getId(), 99);
        PageHistory.getInstance(DownloadQueue.getAppContext()).recordId(DownloadQueue.getAppContext(), task.getId(), 99);
    }

    /**
     * Both throttles use this instance's timestamps, so they are shared by all tasks of the
     * instance. Example since the last update: at 400 ms and 800 ms only a speed sample and status
     * call happen; at 1200 ms the event is posted, history gets 100, and status runs again.
     */
    private void handleProgress(BaseDownloadTask task, long cur, long total) {
        // An untracked path gets a first speed sample right away, even on a callback that also
        // posts.
        if (!SpeedTracker.isTracked(task.getPath())) {
            SpeedTracker.recordSample(task.getPath(), cur);
        }
        if (System.currentTimeMillis() - this.lastProgressUpdate >= 1000) {
            this.lastProgressUpdate = System.currentTimeMillis();
            org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
            WakeLockManager.getInstance().addTask(task.getPath(), task);
            IdHistory.getInstance(DownloadQueue.getAppContext()).updateId(DownloadQueue.getAppContext(), task.getId(), 100);
            PageHistory.getInstance(DownloadQueue.getAppContext()).recordId(DownloadQueue.getAppContext(), task.getId(), 100);
        } else {
            SpeedTracker.recordSample(task.getPath(), cur);
        }
        if (System.currentTimeMillis() - this.lastStepUpdate >= 350) {
            this.lastStepUpdate = System.currentTimeMillis();
            onStatusUpdate(task);
        }
        // Any progress resets the path's backoff, so the next failure starts again at 8 seconds.
        removeRetryDelay(task.getPath());
    }

    /**
     * Counts and announces a finished record. It returns without effect when no application
     * context exists. A media scan runs only while the isVibrate setting is on. It uses the raw
     * task path when the record has no token and is unchecked, and the record's resolved file path
     * otherwise.
     */
    private void handleCompleted(BaseDownloadTask task) {
        Context context = DownloadQueue.getAppContext();
        if (context == null) {
            return;
        }
        Record downloadRecord = (Record) task.getTag();
        EventReporter.reportRecord(context, downloadRecord, 1);
        String filePath;
        if (AppSettings2.getInstance(context).isVibrate()) {
            if (TextUtils.isEmpty(downloadRecord.getToken()) && !downloadRecord.isChecked()) {
                filePath = task.getPath();
            } else {
                filePath = downloadRecord.getFilePath(context);
            }
            AndroidUtils.scanFileWithMimeType(context, filePath);
        }
        // The value behind getFontSize/setFontSize rises by one on every completion, and is saved
        // with the AppSettings2 save below.
        AppSettings2.getInstance(context).setFontSize(AppSettings2.getInstance(context).getFontSize() + 1);
        // Records without a checksum raise an AppSettings2 counter. Those with one raise a counter
        // kept in AppSettings instead, which is saved separately.
        if (TextUtils.isEmpty(downloadRecord.getChecksum())) {
            AppSettings2.getInstance(context).setCount(AppSettings2.getInstance(context).getCount() + 1);
        } else {
            AppSettings.getInstance(context).setRetryCount(AppSettings.getInstance(context).getRetryCount() + 1);
            AppSettings.getInstance(context).save(context);
        }
        AppSettings2.getInstance(context).save(context);
        // Status 2 is saved by record length. The priority 2 set at the end changes only the
        // in-memory record.
        RecordDao.getInstance().updateStatus(context, downloadRecord.getLength(), 2);
        // Locales the remote config supports get a DownloadEvent for the UI. All others get a done
        // toast.
        if (RemoteConfig.isLocaleSupported(DownloadQueue.getAppContext())) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.DownloadEvent(downloadRecord));
        } else {
            Toasty.custom(
                    context,
                    context.getString(R.string.messageDownloadDone, downloadRecord.getFileName()),
                    null,
                    context.getResources().getColor(R.color.colorInfo),
                    1, false, true).show();
        }
        EventReporter.logSimpleEvent(context);
        downloadRecord.setPriority(2);
        // 3,145,728 bytes is 3 MiB. Only smaller downloads are logged through logLinkTextSecond.
        if (task.getLargeFileTotalBytes() < 3145728) {
            EventReporter.logLinkTextSecond(context, downloadRecord.getLabel(), downloadRecord.getTitle());
        }
    }

    /**
     * Builds the static listener on first use and returns the same object afterwards. Each
     * callback delegates to one handler: started, connected, warn, error, paused, pending,
     * progress and retry each map to a private method, and completed holds its own stage logic.
     */
    private FileDownloadLargeFileListener getSharedListener() {
        if (sharedListener == null) {
            sharedListener = new FileDownloadLargeFileListener() {
                @Override
                protected void started(BaseDownloadTask task) {
                    AbstractDownloadTask.this.handleSuccess(task);
                }

                @Override
                protected void connected(BaseDownloadTask task, String checksum, boolean isCached, long total, long totalSize) {
                    AbstractDownloadTask.this.handleSuccessWithCache(task, isCached);
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    AbstractDownloadTask.this.handleSuccessLite(task);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable ex) {
                    AbstractDownloadTask.this.handleError(task, ex);
                }

                @Override
                protected void paused(BaseDownloadTask task, long cur, long total) {
                    AbstractDownloadTask.this.handleCancelled(task);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    Record downloadRecord = (Record) task.getTag();
                    // Priority 3 is the first of two stages, which startDownload fetches from the
                    // token URL. It is set back to 1 and saved, the file is renamed to a derived
                    // path, and startDownload runs again. With priority 1 it then takes the title
                    // as the URL.
                    if (downloadRecord.getPriority() == 3) {
                        downloadRecord.setPriority(1);
                        RecordDao.getInstance().updateStatus(DownloadQueue.getAppContext(), downloadRecord.getLength(), 1);
                        AbstractDownloadTask.this.updateNotification(task);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
                        String resolvedPath = task.getPath();
                        String mpdPath = resolvedPath.replace(StringResolver.decode("", ""), StringResolver.decode("", ""));
                        try {
                            // renameTo returns false instead of throwing on many failures, so that
                            // result and any exception both end in handleFailure.
                            if (new File(resolvedPath).renameTo(new File(mpdPath))) {
                                WakeLockManager.getInstance().removeTask(task.getPath());
                                AbstractDownloadTask.this.startDownload(DownloadQueue.getAppContext(), downloadRecord);
                            } else {
                                AbstractDownloadTask.this.handleFailure(task);
                            }
                            return;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            AbstractDownloadTask.this.handleFailure(task);
                            return;
                        }
                    }
                    // The server's reported size replaces the stored one only when it is positive
                    // and different.
                    if (task.getLargeFileTotalBytes() > 0 && task.getLargeFileTotalBytes() != downloadRecord.getFileSize()) {
                        downloadRecord.setFileSize(task.getLargeFileTotalBytes());
                        RecordDao.getInstance().updateTime(DownloadQueue.getAppContext(), downloadRecord);
                    }
                    // For token records, the verification step (priority 4 with a timestamp) runs
                    // only while AppOpenManager.enabled is set. Otherwise they are parked as
                    // priority 5 and a DownloadSkipped event goes out.
                    if (!TextUtils.isEmpty(downloadRecord.getToken())) {
                        String sourcePath = task.getPath();
                        String destPath = sourcePath.replace(StringResolver.decode("", ""), StringResolver.decode("", ""));
                        File destFile = new File(FileUtils.getStorageDirectory(DownloadQueue.getAppContext()), downloadRecord.getFileName());
                        String msg = StringResolver.decode("", "") + sourcePath + StringResolver.decode("", "") + destPath + StringResolver.decode("", "") + destFile.getAbsolutePath();
                        try {
                            if (AppOpenManager.enabled) {
                                // Priority 4 with this timestamp makes startDownload refuse
                                // restarts for 600,000 ms (10 minutes), after which it demotes the
                                // record to 5.
                                downloadRecord.setPriority(4);
                                downloadRecord.setDownloaded(System.currentTimeMillis());
                                RecordDao.getInstance().updateStatus(DownloadQueue.getAppContext(), downloadRecord.getLength(), 4);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
                                AbstractDownloadTask.this.startVerification(msg, task);
                                EventReporter.sendDirect(DownloadQueue.getAppContext(), StringResolver.decode("", ""), StringResolver.decode("", ""));
                                ErrorReporter.getInstance().report(DownloadQueue.getAppContext(), StringResolver.decode("", "") + downloadRecord.getLabel());
                            } else {
                                downloadRecord.setPriority(5);
                                RecordDao.getInstance().updateStatus(DownloadQueue.getAppContext(), downloadRecord.getLength(), 5);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.DownloadSkipped());
                            }
                            return;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            AbstractDownloadTask.this.handleFailure(task);
                            return;
                        }
                    }
                    // Checked records follow the same split as token records. Their message
                    // carries only the source and final destination paths.
                    if (downloadRecord.isChecked()) {
                        String sourcePath = task.getPath();
                        File destFile = new File(FileUtils.getStorageDirectory(DownloadQueue.getAppContext()), downloadRecord.getFileName());
                        String destPath = destFile.getAbsolutePath();
                        String msg = StringResolver.decode("", "") + sourcePath + StringResolver.decode("", "") + destPath;
                        try {
                            if (AppOpenManager.enabled) {
                                downloadRecord.setPriority(4);
                                downloadRecord.setDownloaded(System.currentTimeMillis());
                                RecordDao.getInstance().updateStatus(DownloadQueue.getAppContext(), downloadRecord.getLength(), 4);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
                                AbstractDownloadTask.this.startVerification(msg, task);
                                EventReporter.sendDirect(DownloadQueue.getAppContext(), StringResolver.decode("", ""), StringResolver.decode("", ""));
                                ErrorReporter.getInstance().report(DownloadQueue.getAppContext(), StringResolver.decode("", "") + downloadRecord.getLabel());
                            } else {
                                downloadRecord.setPriority(5);
                                RecordDao.getInstance().updateStatus(DownloadQueue.getAppContext(), downloadRecord.getLength(), 5);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.DownloadSkipped());
                            }
                            return;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            AbstractDownloadTask.this.handleFailure(task);
                            return;
                        }
                    }
                    // Records with neither a token nor the checked flag go to handleFailure, which
                    // runs handleCompleted and then the teardown.
                    AbstractDownloadTask.this.handleFailure(task);
                }

                @Override
                protected void pending(BaseDownloadTask task, long cur, long total) {
                    AbstractDownloadTask.this.handleStart(task);
                }

                @Override
                protected void progress(BaseDownloadTask downloadTask, long cur, long total) {
                    AbstractDownloadTask.this.handleProgress(downloadTask, cur, total);
                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable ex, int reason, long priority) {
                    // The retry callback's reason code decides whether handlePaused queues a
                    // backoff restart.
                    AbstractDownloadTask.this.handlePaused(task, reason);
                }
            };
        }
        return sharedListener;
    }

    // Backoff per key in seconds: starts at 8 and doubles on each call; returns milliseconds.
    private long nextRetryDelay(String key) {
        // The backoff for the first, second and third call on one path is 8,000, 16,000 and 32,000
        // ms.
        Delays.RetryDelay delay;
        if (retryDelays == null) {
            retryDelays = new HashMap<>();
        }
        long delaySeconds = 8;
        // An empty or null key gets 8,000 ms but is never stored, so isRetryPending stays false
        // for it and a queued restart will not run.
        if (!TextUtils.isEmpty(key)) {
            delay = retryDelays.get(key);
            if (delay == null) {
                delay = new Delays.RetryDelay();
                retryDelays.put(key, delay);
            } else {
                delaySeconds = delay.getDelay() * 2;
            }
            // If the millisecond value would overflow to zero or below, the backoff restarts at 8
            // seconds.
            if (delaySeconds * 1000 <= 0) {
                delaySeconds = 8;
            }
            delay.setDelay(delaySeconds);
        }
        return delaySeconds * 1000;
    }

    /**
     * Only the presence of the key matters here. The stored delay value is not consulted.
     */
    private boolean isRetryPending(String key) {
        return !TextUtils.isEmpty(key)
                && retryDelays != null
                && retryDelays.containsKey(key);
    }

    // Stores the prefix shared by the listed parts separately and keeps only their suffixes.
    private void handleMultiPartRecord(Record downloadRecord) {
        // The title must hold a JSON object. Parse errors, a missing array or fewer than two
        // entries throw inside the try and are only printed.
        if (!downloadRecord.hasTitle()) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(downloadRecord.getTitle());
            // A non-empty value under the name key means the prefix was already split out, so the
            // record is not rewritten twice.
            String mdName = obj.optString(StringResolver.decode("", ""));
            if (!TextUtils.isEmpty(mdName)) {
                return;
            }
            JSONArray array = obj.optJSONArray(StringResolver.decode("", ""));
            String first = array.getString(0);
            String second = array.getString(1);
            if (!first.startsWith(StringResolver.decode("", ""))) {
                return;
            }
            String defaultName = "";
            // Searches backward through the separator positions in the first entry for the longest
            // prefix the second entry shares. Writing the decoded separator as S, "aSbSc1" and
            // "aSbSc2" give the prefix "aSbS". A separator at position 0 never forms a prefix.
            int index = first.lastIndexOf(StringResolver.decode("", ""));
            while (index > 0) {
                String prefix = first.substring(0, index + 1);
                if (second.startsWith(prefix)) {
                    defaultName = prefix;
                    break;
                }
                index = first.lastIndexOf(StringResolver.decode("", ""), index - 1);
            }
            if (TextUtils.isEmpty(defaultName)) {
                return;
            }
            obj.put(StringResolver.decode("", ""), defaultName);
            int prefixLength = defaultName.length();
            JSONArray array2 = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                String str = array.getString(i);
                // If any entry lacks the prefix, the method returns before anything is saved. The
                // partly edited JSON object is then discarded.
                if (!str.startsWith(defaultName)) {
                    return;
                }
                String part = str.substring(prefixLength);
                array2.put(part);
            }
            obj.put(StringResolver.decode("", ""), array2);
            downloadRecord.setTitle(obj.toString());
            // The rewritten title is saved before the restart, so the new task reads the shortened
            // form.
            RecordDao.getInstance().updateLabel(DownloadQueue.getAppContext(), downloadRecord, downloadRecord.getTitle());
            startDownload(DownloadQueue.getAppContext(), downloadRecord);
            AppLogger.log(DownloadQueue.getAppContext(), StringResolver.decode("", "") + downloadRecord.getFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs handleCompleted first, then releases the wake lock, speed, error-text, history and
     * backoff state for the task's path and id.
     */
    public void handleFailure(BaseDownloadTask task) {
        handleCompleted(task);
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        WakeLockManager.getInstance().removeTask(task.getPath());
        WakeLockManager.getInstance().releaseWakeLock(DownloadQueue.getAppContext());
        onStatusUpdate(task);
        UrlCategory.removeCategory(DownloadQueue.getAppContext(), task.getPath());
        SpeedTracker.stopTracking(task.getPath());
        Context context = DownloadQueue.getAppContext();
        if (context != null) {
            // The level value climbs by one per call until it reaches 10. After that, the poll
            // interval goes from 0 to 1 once. For example, level 9 becomes 10, the next call sets
            // poll interval 1, and later calls change neither.
            if (AppSettings2.getInstance(context).getLevel() < 10) {
                int rank = AppSettings2.getInstance(context).getLevel();
                AppSettings2.getInstance(context).setLevel(rank + 1);
                AppSettings2.getInstance(context).save(context);
            } else if (AppSettings2.getInstance(context).getPollInterval() < 1) {
                AppSettings2.getInstance(context).setPollInterval(AppSettings2.getInstance(context).getPollInterval() + 1);
                AppSettings2.getInstance(context).save(context);
            }
            recordFailure(context, task);
            IdHistory.getInstance(context).removeId(DownloadQueue.getAppContext(), task.getId());
            PageHistory.getInstance(context).remove(DownloadQueue.getAppContext(), task.getId());
        }
        removeRetryDelay(task.getPath());
    }

    /**
     * Runs for the listener's retry callback. Only reason code 1 queues a backoff restart; other
     * codes just refresh the UI.
     */
    private void handlePaused(BaseDownloadTask task, int errorCode) {
        SpeedTracker.stopTracking(task.getPath());
        org.greenrobot.eventbus.EventBus.getDefault().post(new Messages.ProgressUpdate(task));
        updateNotification(task);
        if (errorCode == 1) {
            scheduleRetry(task);
        }
    }

    /**
     * Builds and queues one FileDownloader task for the record. Every restart path in this class
     * comes through here, so its priority checks decide whether a restart happens at all.
     */
    public void startDownload(Context context, Record downloadRecord) {
        DownloadEngine.start(context);
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // Wi-Fi is required unless the isFirstRun setting is true or the label is a social page
        // URL.
        boolean wifiRequired = !AppSettings2.getInstance(context).isFirstRun();
        if (VideoSiteResolver.isSocialPageUrl(context, downloadRecord.getLabel())) {
            wifiRequired = false;
        }
        // Priority 4 holds back restarts for 10 minutes after setDownloaded. If set at time T, a
        // call at T+5 min only logs and returns. At T+11 min the record is saved as priority 5 and
        // the download proceeds.
        if (downloadRecord.getPriority() == 4) {
            boolean isExpired = System.currentTimeMillis() - downloadRecord.getDownloaded() > 600000;
            if (isExpired) {
                AppLogger.log(context, StringResolver.decode("", ""));
                downloadRecord.setPriority(5);
                RecordDao.getInstance().updateStatus(context, downloadRecord.getLength(), 5);
            } else {
                AppLogger.log(context, StringResolver.decode("", ""));
                return;
            }
        }
        // Priority 3 fetches the token URL as the first stage. Every other priority uses the title
        // as the URL.
        String url = downloadRecord.getPriority() == 3 ? downloadRecord.getToken() : downloadRecord.getTitle();
        try {
            // Checked and first-stage records are stored in internal app storage. If the save
            // directory changes, any file already at the resolved new location is deleted so the
            // download starts clean.
            if (downloadRecord.isChecked() || downloadRecord.getPriority() == 3) {
                if (downloadRecord.getPriority() == 2) {
                    downloadRecord.setPriority(1);
                    RecordDao.getInstance().updateStatus(context, downloadRecord.getLength(), 1);
                }
                String filesDir = context.getFilesDir().getAbsolutePath();
                if (!downloadRecord.getSaveDir().equals(filesDir)) {
                    downloadRecord.setSaveDir(context.getFilesDir().getAbsolutePath());
                    RecordDao.getInstance().updateTime(context, downloadRecord);
                    if (downloadRecord.resolveFile(context).exists()) {
                        downloadRecord.resolveFile(context).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two automatic retries match the getRetryingTimes() == 2 trigger in handleError. The
        // callback settings ask for up to 10,000 progress callbacks and speed updates at least
        // 1000 ms apart.
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(downloadRecord.getFilePath(context))
                .setTag(downloadRecord)
                .setWifiRequired(wifiRequired)
                .setAutoRetryTimes(2)
                .setCallbackProgressTimes(10000)
                .setMinIntervalUpdateSpeed(1000);
        // Each optional header comes from a record field and is added only under its own rule:
        // keyword filters on the label, a remote pattern match, or the presence of a title or
        // platform host for the source header.
        if (!TextUtils.isEmpty(downloadRecord.getDisplayName())
                && !downloadRecord.getDisplayName().equals(StringResolver.decode("", ""))
                && !RuleConfig.containsExcludedKeyword(context, downloadRecord.getLabel())) {
            task.addHeader(StringResolver.decode("", ""), downloadRecord.getDisplayName());
        }
        if (RemoteConfig.matchesPattern(context, downloadRecord.getLabel())) {
            task.addHeader(StringResolver.decode("", ""),
                    StringResolver.decode("", ""));
        }
        if (!TextUtils.isEmpty(downloadRecord.getAuthor())
                && !RuleConfig.containsBlockedKeyword(context, downloadRecord.getLabel())) {
            task.addHeader(StringResolver.decode("", ""), downloadRecord.getAuthor());
        }
        if (!TextUtils.isEmpty(downloadRecord.getSource())) {
            if (downloadRecord.hasTitle()
                    || VideoSiteResolver.containsPlatformHost(context, downloadRecord.getLabel())) {
                task.addHeader(StringResolver.decode("", ""), downloadRecord.getSource());
            }
        }
        if (!TextUtils.isEmpty(downloadRecord.getPath())) {
            task.addHeader(StringResolver.decode("", ""), downloadRecord.getPath());
        }
        // When a header name is configured, a non-empty record detail is sent as its value.
        // Otherwise the value is the configured one for titles on the remote list, and an empty
        // string for all others.
        if (!TextUtils.isEmpty(AppConfig.getHeaderName(context))) {
            if (TextUtils.isEmpty(downloadRecord.getDetail())) {
                if (RemoteConfig.matchesBlockedList(context, downloadRecord.getTitle())) {
                    task.addHeader(AppConfig.getHeaderName(context), AppConfig.getHeaderValue(context));
                } else {
                    task.addHeader(AppConfig.getHeaderName(context), "");
                }
            } else {
                task.addHeader(AppConfig.getHeaderName(context), downloadRecord.getDetail());
            }
        }
        // The task joins the downloader's queue first. start(listener, false) then runs queued
        // tasks bound to that listener in parallel rather than one after another.
        task.asInQueueTask().enqueue();
        sharedListener = getSharedListener();
        task.setListener(sharedListener);
        FileDownloader.getImpl().start(sharedListener, false);
        // The wake lock is held from here until a pause, handleFailure or error callback releases
        // it.
        WakeLockManager.getInstance().addTask(downloadRecord.getFilePath(context), task);
        WakeLockManager.getInstance().acquireWakeLock(DownloadQueue.getAppContext());
        // For records with a positive count, the timeout is 10,000 when the count equals the first
        // sorted media entry's count. Otherwise the count itself is used.
        if (downloadRecord.getCount() > 0) {
            ArrayList<MediaItem> mediaItemArrayList = DownloadStore.getInstance().getSortedRecords(downloadRecord.getLabel());
            if (mediaItemArrayList != null && mediaItemArrayList.size() > 0
                    && downloadRecord.getCount() == mediaItemArrayList.get(0).getCount()) {
                AppSettings2.getInstance(context).setTimeout(10000);
            } else {
                AppSettings2.getInstance(context).setTimeout(downloadRecord.getCount());
            }
        }
    }

    /**
     * Type 0 deletes the downloaded file without keeping it, and any other type moves it into
     * storage under the record's file name. On API 26+ the move replaces an existing target; below
     * that the file is copied. Exceptions are printed and swallowed, so steps already done stay
     * done.
     */
    public void moveDownloadedFile(BaseDownloadTask task, int type) {
        EventReporter.sendDirect(
                DownloadQueue.getAppContext(),
                StringResolver.decode("", ""),
                type == 0
                        ? StringResolver.decode("", "")
                        : StringResolver.decode("", ""));
        Record downloadRecord = (Record) task.getTag();
        downloadRecord.setSaveDir(FileUtils.getStorageDirectory(DownloadQueue.getAppContext()));
        File targetFile = new File(downloadRecord.getSaveDir(), downloadRecord.getFileName());
        String filePath = task.getPath();
        String mpdPath = filePath.replace(StringResolver.decode("", ""), StringResolver.decode("", ""));
        downloadRecord.setLocked(true);
        try {
            // The derived sibling path is deleted first in both modes. The source is deleted after
            // the move or copy, which leaves only the target file.
            new File(mpdPath).delete();
            if (type != 0) {
                if (Build.VERSION.SDK_INT >= 26) {
                    Files.move(new File(filePath).toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    AndroidUtils.copyFile(DownloadQueue.getAppContext(), new File(filePath), targetFile);
                }
            }
            new File(filePath).delete();
            // The lock flag and new directory are set on the in-memory record before these saves.
            // Status 2 is saved by record length.
            RecordDao.getInstance().updateTime(DownloadQueue.getAppContext(), downloadRecord);
            RecordDao.getInstance().updateStatus(DownloadQueue.getAppContext(), downloadRecord.getLength(), 2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
