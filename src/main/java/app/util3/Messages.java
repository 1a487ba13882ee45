package app.util3;

import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** The download events posted on the bus (subscribers read them under several names). */
public class Messages {

    /** A task's state: status (also read as code, kind, state), path (text, key, url), bytes and speed. */
    public static class ProgressUpdate {
        public BaseDownloadTask task, view;
        public byte status, code, kind, state;
        public String text, key, url;
        public long soFarBytes, downloadedBytes, totalBytes, speed;
        public boolean forced;
        public Object info;

        public ProgressUpdate(BaseDownloadTask task) {
            this(task, false);
        }

        public ProgressUpdate(BaseDownloadTask task, boolean forced) {
            this.task = view = task;
            this.forced = forced;
            status = code = kind = state = task.getStatus();
            text = key = url = task.getPath();
            soFarBytes = downloadedBytes = task.getLargeFileSoFarBytes();
            totalBytes = task.getLargeFileTotalBytes();
            speed = SpeedTracker.getSpeed(text, soFarBytes);
        }
    }

    /** A download finished: the snackbar that opens its record. */
    public static class DownloadEvent {
        public Record record;

        public DownloadEvent(Record record) {
            this.record = record;
        }
    }

    /** Post-processing was skipped for a finished download. */
    public static class DownloadSkipped {
    }
}
