/*
 * Holds one static Handler bound to the main looper, created once when the class is first loaded.
 */
package videodownloader.downloader.videoplayer.view;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public static final Handler MAIN_HANDLER;

    static {
        if (Looper.getMainLooper() == null) {
            // The main looper is prepared only when none exists yet, so the handler below always
            // has a looper.
            Looper.prepareMainLooper();
        }
        MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }
}
