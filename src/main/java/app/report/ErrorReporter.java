/*
 * One shared reporter writes everything to the Android log under a single tag. Exceptions go at
 * error level with their stack trace, plain messages at warn level and notes at info level.
 */
package app.report;

import android.content.Context;
import android.util.Log;

/** The app's error and breadcrumb reporter: caught exceptions and notes go to the device log. */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Context context, Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void report(Context context, String message) {
        Log.w(TAG, message);
    }

    /**
     * record only forwards to the message report, so its notes land at warn level, not info.
     */
    public void record(Context context, String message) {
        report(context, message);
    }

    public void log(Context context, String message) {
        Log.i(TAG, message);
    }
}
