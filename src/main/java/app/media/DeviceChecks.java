/*
 * Thin package-private wrappers over DocumentsContract that tell document-provider Uris apart and
 * read their document id.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/** Document-provider URIs. */
final class DeviceChecks {
    private DeviceChecks() {
    }

    static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    static String getDocumentId(Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }
}
