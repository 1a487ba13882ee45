/*
 * Renames a record's file to its name plus checksum in the same folder. It then clears the
 * checksum and saves the new name to the database.
 */
package app.util;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import java.io.File;

import app.db.RecordDao;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;

/** Exports a private (checksum-suffixed) record: its file takes back the suffix so it leaves the private list. */
public class RecordRenamer {

    public static boolean renameRecord(Context context, Record record, boolean single) {
        // A record without a checksum is not private, so there is nothing to export.
        if (TextUtils.isEmpty(record.getChecksum())) {
            return false;
        }
        String toName = record.getFileName() + record.getChecksum();
        File fromFile = new File(record.getSaveDir(), record.getFileName());
        File destFile = new File(record.getSaveDir(), toName);
        // On a clash, a millisecond timestamp goes before the checksum: clip.mp4 with checksum x
        // becomes clip.mp4<millis>x.
        if (destFile.exists()) {
            toName = record.getFileName() + System.currentTimeMillis() + record.getChecksum();
            destFile = new File(record.getSaveDir(), toName);
        }
        // A failed rename leaves both the record and the database unchanged.
        if (!fromFile.renameTo(destFile)) {
            return false;
        }
        record.setFileName(toName);
        record.setChecksum(null);
        RecordDao.getInstance().updateNameAndExtra(context, record);
        // The media scan runs only when the isVibrate setting is on.
        if (AppSettings2.getInstance(context).isVibrate()) {
            AndroidUtils.scanFileWithMimeType(context, destFile.getAbsolutePath());
        }
        return true;
    }
}
