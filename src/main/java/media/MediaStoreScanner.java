/*
 * Reads the device's video entries from MediaStore through a ContentResolver. Each row whose file
 * exists and is non-empty becomes a VideoItem, and the column names and sort order all come from
 * StringResolver. scanVideos does the blocking work and can be called directly. scan instead wraps
 * this scanner and a callback in a ScanRunnable and hands it to SubApplication.runInBackground;
 * the result reaches the callback later through a DeliverRunnable.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.res.StringResolver;

import videodownloader.downloader.videoplayer.app.SubApplication;

import app.util3.CommonUtils;

public class MediaStoreScanner implements ListSource<VideoItem> {

    /**
     * The constructor is package-private, so only code in this package, such as VideoRequester,
     * can create a scanner.
     */
    MediaStoreScanner() {
    }

    public static ArrayList<VideoItem> scanVideos(Context context) {

        ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = new String[]{
                StringResolver.resolve("", ""),
                StringResolver.resolve("", ""),
                StringResolver.resolve("", ""),
                StringResolver.resolve("", ""),
                StringResolver.resolve("", ""),
                StringResolver.resolve("", ""),
                StringResolver.resolve("", "")
        };

        Cursor cursor = null;

        try {
            // A null selection asks for every video row. The query may return null, and the loop
            // condition below treats that as no rows.
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    StringResolver.resolve("", "")
            );
            while (cursor != null && cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if a projected column is missing. The catch below
                // then ends the scan, and the items gathered so far are still returned.
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));

                if (filePath == null) {
                    continue;
                }

                long id = cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));
                long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(StringResolver.resolve("", "")));


                File f = new File(filePath);

                // Rows whose file no longer exists or has zero length are skipped, so the list
                // holds only existing, non-empty files.
                if (!(f.exists() && f.length() != 0L)) {
                    continue;
                }

                VideoItem videoItem = new VideoItem();
                videoItem.file = f;
                VideoItem.Details details = new VideoItem.Details();
                videoItem.info = details;
                if(displayName!=null)
                {
                    details.displayName=displayName;
                }
                details.dateAdded=dateAdded;
                details.id=id;
                details.size=size;
                videoItem.modifiedDate=dateModified;
                videoItem.duration=duration;
                // Every item from this source is given type 3, which groupByFolder later copies
                // onto each FolderGroup.
                videoItem.type = 3;
                videoList.add(videoItem);


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs whether or not the loop threw, so the cursor is released on every path.
            CommonUtils.closeCursor(cursor);
        }

        return videoList;
    }


    public void scan(ListCallback<VideoItem> callback) {
        SubApplication mainApplication = SubApplication.getInstance();
        ScanRunnable task = new ScanRunnable(this, callback);
        mainApplication.runInBackground(task);
    }

}
