/*
 * Defines the event classes posted on the bus for downloads. ProgressUpdate copies a download
 * task's state at construction time, and DownloadEvent and DownloadSkipped mark a finished
 * download.
 */
package app.util3;

import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** The download events posted on the bus. */
public class Messages {

    /** A task's state: status, path (key), bytes and speed. */
    public static class ProgressUpdate {
        public BaseDownloadTask task;
        public byte status;
        public String key;
        public long soFarBytes, totalBytes, speed;
        public boolean forced;
        /**
         * Set by neither constructor, so it stays null unless a caller assigns it.
         */
        public Object info;

        public ProgressUpdate(BaseDownloadTask task) {
            this(task, false);
        }

        public ProgressUpdate(BaseDownloadTask task, boolean forced) {
            this.task = task;
            this.forced = forced;
            // All values are snapshots taken now; they do not follow the task afterwards.
            status = task.getStatus();
            key = task.getPath();
            // The large-file getters return long, so files over 2 GB are reported correctly.
            soFarBytes = task.getLargeFileSoFarBytes();
            totalBytes = task.getLargeFileTotalBytes();
            // Speed is computed by SpeedTracker from the path and the current byte count.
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
