/*
 * Pauses downloads through FileDownloader, one record or each record in a list, looking each
 * download up by its generated id.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;

import app.config2.PathUtils;

/** Pauses the download of a record, or of each record of a list (the list's "pause" actions). */
public class RecordUploader {
    public static void uploadRecord(Activity activity, Record record) {
        pause(activity, record);
    }

    public static void uploadRecords(Context context, ArrayList<Record> records) {
        for (Record record : records) pause(context, record);
    }

    private static void pause(Context context, Record record) {
        // The id comes from the record's title and file path; only a task with exactly that id is
        // paused.
        FileDownloader.getImpl().pause(PathUtils.generateId(record.getTitle(), record.getFilePath(context)));
    }
}
