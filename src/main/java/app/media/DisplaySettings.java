/*
 * Static API-level gates for system UI flags; deferLowProfile and supportsImmersive split at the
 * same level 19, so exactly one of them is true.
 */
package app.media;

import android.os.Build;

/** Which system-UI flags the platform knows. */
final class DisplaySettings {
    private DisplaySettings() {
    }

    static boolean supportsLayoutFlags() {
        return Build.VERSION.SDK_INT >= 16;
    }

    static boolean deferLowProfile() {
        return Build.VERSION.SDK_INT < 19;
    }

    static boolean supportsImmersive() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
