/*
 * Looks up the name of the current process and the app's package name.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;

import app.res.StringResolver;

public class ProcessUtils {
    /**
     * Scans the running app processes for the one whose pid equals this process's pid. If none
     * matches or the lookup throws, it uses Application.getProcessName, which exists only from API
     * 28.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(StringResolver.resolve("", ""));
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {

                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android.app.Application.getProcessName();   // the service above is asked for by a hidden name
    }

    /**
     * A null context yields an empty string instead of throwing.
     */
    public static String readPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }
}
