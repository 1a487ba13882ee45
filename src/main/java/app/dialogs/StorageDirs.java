/*
 * Works out each volume's root from the app's own files directory on that volume.
 */
package app.dialogs;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/** The roots of the device's storage volumes (internal first, then SD cards) that the app can write to. */
public class StorageDirs {
    public static ArrayList<String> getDirectories(Context context) {
        ArrayList<String> roots = new ArrayList<>();
        for (File dir : context.getExternalFilesDirs(null)) {
            // An entry is null for a volume that is not mounted, so it is skipped.
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int app = path.indexOf("/Android/");
            // Cuts the path at "/Android/", so "/storage/emulated/0/Android/data/pkg/files"
            // becomes "/storage/emulated/0"; a path without that part is kept whole.
            roots.add(app > 0 ? path.substring(0, app) : path);
        }
        return roots;
    }

    public static ArrayList<String> getStorageVolumes(Context context) {
        return getDirectories(context);
    }
}
