/*
 * Gives the fixed "feedback" subfolder of the app's cache directory through a shared instance.
 */
package app.util3;

import android.content.Context;

import java.io.File;

/** Where the feedback form keeps the photos it attaches. */
public class CacheDirProvider {
    private static final CacheDirProvider instance = new CacheDirProvider();

    public static CacheDirProvider getInstance() {
        return instance;
    }

    public File getStorageDir(Context context) {
        // Only builds the path; the folder is not created here, so writers must create it first.
        return new File(context.getCacheDir(), "feedback");
    }
}
