package app.util3;

import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** The download events posted on the bus. */
public class Messages {

    /** A task's state: status (subscribers also read it as code, kind, state), path (text, url), bytes and speed. */
    public static class ProgressUpdate {
        public BaseDownloadTask task, view;
        public byte status, code, kind, state;
        public String key, text, url;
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
            key = text = url = task.getPath();
            soFarBytes = downloadedBytes = task.getLargeFileSoFarBytes();
            totalBytes = task.getLargeFileTotalBytes();
            speed = SpeedTracker.getSpeed(key, soFarBytes);
        }
    }

    /** A download finished. */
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
