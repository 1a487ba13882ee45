/*
 * Builds an intent for the system folder-tree picker that asks for read access the app can persist
 * across restarts.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

/** Asking the user for access to a folder tree (the system folder picker). */
public final class DocumentTreeUtils {
    private DocumentTreeUtils() {
    }

    /** The picker for a folder tree, opened at the media folder of the given app where the platform allows a start folder. */
    public static Intent createOpenTreeIntent(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable flag lets the caller keep the granted tree after a reboot through
        // takePersistableUriPermission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // The start-folder extra exists from API 26 on. Below that, or with no package, the picker
        // opens at its default folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageName != null) {
            Uri start = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Android/media/" + packageName);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, start);
        }
        return intent;
    }
}
