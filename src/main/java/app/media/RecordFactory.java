/*
 * Turns a Uri into a filesystem path. File Uris give their path directly, content Uris are queried
 * for the media data column, and any other scheme gives null.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path behind a file: URI, or the data column of a content: URI; null when there is none. */
final class RecordFactory {
    private RecordFactory() {
    }

    static String resolvePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        // try-with-resources closes the cursor; a null cursor or an empty result gives null, and
        // exceptions thrown by the query reach the caller.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
