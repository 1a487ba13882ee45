/*
 * getAppContext reads the process's Application from the hidden ActivityThread API, so callers
 * need no Context passed in. BlockList still treats a null result as having no context.
 */
package app.config2;

import android.app.ActivityThread;
import android.content.Context;

import net.HttpConnection;

/** The download code's access to the Application context, and its connection opener. */
public class DownloadQueue {

    /** Opens a connection for a download url. */
    public interface Opener {
        HttpConnection open(String url);
    }

    /** The Application that the system created when the process started (SubApplication in the app). */
    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
