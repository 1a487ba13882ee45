/*
 * Writes debug messages to logcat only while the static debugMode flag is on, and forwards
 * exceptions to ErrorReporter.
 */
package app.util3;

import android.content.Context;
import android.util.Log;

import app.report.ErrorReporter;

/** Debug log of the download and config code: written only when debugMode is on (set by the splash). */
public class AppLogger {
    public static boolean debugMode;
    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public static void log(Context context, String message) {
        if (debugMode) Log.d("AppLogger", message);
    }

    public void recordException(Throwable e) {
        // Reports regardless of debugMode, passing null as the first argument.
        ErrorReporter.getInstance().report(null, e);
    }
}
