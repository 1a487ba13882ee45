/*
 * Decides once per process whether the app runs under scoped storage and caches the answer in a
 * static field.
 */
package storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

public class StorageAccess {
    /**
     * 0 means not yet computed, 1 means scoped storage, and -1 means legacy or pre-Android 11; the
     * check runs only while the value is 0.
     */
    private static int storageMode;

    public static boolean isScopedStorage() {
        return checkScopedStorage(null);
    }

    public static boolean checkScopedStorage(Context context) {
        if (storageMode == 0) {
            // Android 11+ without legacy external storage means scoped storage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
                storageMode = 1;
            } else {
                storageMode = -1;
            }
        }
        return storageMode == 1;
    }
}
