/*
 * Wraps FileDownloader behind one shared instance. The static start(Context) must run before
 * anything else, because every other method goes through FileDownloader.getImpl(). After that the
 * service is bound with start() or whenReady(), and tasks are queried by id or by url and path.
 * The service is unbound with setStopped(true) when idle, or with release() at any time.
 */
package app.download;

import android.app.Notification;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import app.util3.WakeLockManager;

/** The app's handle on FileDownloader (its service runs in the app's own process). */
public class DownloadEngine {
    private static final DownloadEngine instance = new DownloadEngine();

    public static DownloadEngine getInstance() {
        return instance;
    }

    public static void start(Context context) {
        FileDownloader.setup(context);
    }

    public void start() {
        FileDownloader.getImpl().bindService();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void whenReady(Runnable runnable) {
        // Binds the service and hands the runnable to FileDownloader, which runs it once the
        // service is connected.
        FileDownloader.getImpl().bindService(runnable);
    }

    public Object queryInfo(String path) {
        // Reads from WakeLockManager's task map, keyed by file path, not from FileDownloader.
        return WakeLockManager.getInstance().getTasks().get(path);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public byte getStatus(int id) {
        return FileDownloader.getImpl().getStatus(id, null);
    }

    public byte getStatus(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    public byte getStatusCode(String url, String path) {
        return getStatus(url, path);
    }

    public int getState(int id) {
        return FileDownloader.getImpl().getStatusIgnoreCompleted(id);
    }

    public long getTotalBytes(int id) {
        return getTotal(id);
    }

    public long getDownloadedBytes(int id) {
        return getSoFar(id);
    }

    public boolean clear(int id, String path) {
        return FileDownloader.getImpl().clear(id, path);
    }

    public boolean remove(int id, String path) {
        return clear(id, path);
    }

    public void remove(int id) {
        // This only pauses, so the task's record and partial file stay and it can be resumed;
        // remove(int, String) is the call that clears them.
        FileDownloader.getImpl().pause(id);
    }

    public void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public void notifyDownload(int id, Notification notification) {
        FileDownloader.getImpl().startForeground(id, notification);
    }

    public void setForeground(boolean removeNotification) {
        FileDownloader.getImpl().stopForeground(removeNotification);
    }

    public boolean canStop() {
        // Same test as isReady.
        return FileDownloader.getImpl().isServiceConnected();
    }

    public void setStopped(boolean stopped) {
        if (stopped) {
            // Unbinds only when the engine is idle; setStopped(false) does nothing.
            FileDownloader.getImpl().unBindServiceIfIdle();
        }
    }

    public void release() {
        FileDownloader.getImpl().unBindService();
    }
}
