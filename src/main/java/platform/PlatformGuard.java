/*
 * Compares the running package name with a string resource and reports any mismatch as restricted;
 * the class holds no state.
 */
package platform;

import android.content.Context;

/** Whether ads are held back on this device: only when the app's own ad check fails (the package is not the one ads are set up for). */
public class PlatformGuard {
    public static boolean isRestricted(Context context) {
        return !context.getPackageName().equals(context.getString(app.ads3.AdResources.expectedPackageName));
    }
}
