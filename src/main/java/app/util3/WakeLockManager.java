/*
 * Tracks active downloads and controls one partial wake lock for them, through a lazily created
 * shared instance. Tasks are kept in a map keyed by file path, and each add or remove posts a
 * RefreshEvent on the default EventBus. acquireWakeLock creates and holds the lock once, while
 * releaseWakeLock lets it go only when no tracked task is in a running state. After a release, the
 * DownloadEngine may also be marked stopped if further conditions hold.
 */
package app.util3;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import app.db.RecordDao;
import app.download.DownloadEngine;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import app.events.RefreshEvent;
import app.res.StringResolver;

import java.util.HashMap;
import java.util.Iterator;

public class WakeLockManager {
    private PowerManager.WakeLock wakeLock;
    private static WakeLockManager instance;

    /**
     * File path to download task. A path already present is never replaced by addTask.
     */
    private HashMap<String, BaseDownloadTask> tasks = new HashMap<>();

    public static WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }
        return instance;
    }

    public synchronized void addTask(String filePath, BaseDownloadTask task) {
        if (tasks == null) {
            tasks = new HashMap<>();
        }
        if (!TextUtils.isEmpty(filePath) && task != null && !tasks.containsKey(filePath)) {
            tasks.put(filePath, task);
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Posts a RefreshEvent for any non-empty path, even one that was not in the map.
     */
    public void removeTask(String filePath) {
        if (tasks == null) {
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            tasks.remove(filePath);
            org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
        }
    }

    /**
     * Returns the live map, so callers that change it bypass the refresh events.
     */
    public HashMap<String, BaseDownloadTask> getTasks() {
        if (tasks == null) {
            tasks = new HashMap<>();
        }
        return tasks;
    }

    public int getTaskCount() {
        int count = 0;
        if (tasks != null) {
            count = tasks.size();
        }
        return count;
    }

    /**
     * Does nothing while a lock object is stored, so repeated calls do not stack acquisitions. The
     * tag is the package name plus a resolved suffix.
     */
    public void acquireWakeLock(Context context) {
        try {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(StringResolver.a("", ""));
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + StringResolver.a("", ""));
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as one task is pending, connected, started, retrying or in progress. A task in
     * any other status, or an exception during iteration, leaves the result false.
     */
    private boolean hasActiveTasks() {
        boolean active = false;
        if (tasks == null) {
            return false;
        }

        try {
            Iterator<String> iterator = tasks.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                BaseDownloadTask task = tasks.get(key);
                if (task != null && (task.getStatus() == FileDownloadStatus.pending ||
                        task.getStatus() == FileDownloadStatus.connected ||
                        task.getStatus() == FileDownloadStatus.started ||
                        task.getStatus() == FileDownloadStatus.retry ||
                        task.getStatus() == FileDownloadStatus.progress)) {
                    active = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return active;
    }

    /**
     * Skipped entirely while any task is active. Otherwise it releases the lock if held and clears
     * it, so the next acquireWakeLock creates a fresh one.
     */
    public void releaseWakeLock(Context context) {
        try {
            if (!hasActiveTasks()) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
                // The engine is marked stopped only when ads are disabled in RemoteConfig, the
                // device is on API 26 or later, RecordDao counts no records and the engine reports
                // it can stop.
                if (RemoteConfig.isAdsDisabled(context) && AndroidUtils.isOreoOrLater() && RecordDao.getInstance().count(context) == 0 && DownloadEngine.getInstance().canStop()) {
                    DownloadEngine.getInstance().setStopped(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
