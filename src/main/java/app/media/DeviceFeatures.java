package app.media;

import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/** Whether the device has hardware navigation keys, and whether the extra UI flags apply. */
final class DeviceFeatures {
    private DeviceFeatures() {
    }

    static boolean hasPermanentNavigation() {
        // Both the back and the home keycodes must be reported by the key map; a device reporting
        // only one counts as having no permanent navigation.
        return KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    static boolean supportsExtraFlags() {
        // True from API level 14 onward.
        return Build.VERSION.SDK_INT >= 14;
    }
}
