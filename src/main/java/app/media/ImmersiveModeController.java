/*
 * Hides and shows an Activity's system bars by toggling the fullscreen window flag and setting a
 * visibility bitmask on the decor view, keeping the current state in uiVisible and telling an
 * optional VisibilityListener. show and hide use the non-animated forms of showUi and hideUi.
 * Which bits the mask gets depends on DisplaySettings and DeviceFeatures checks.
 */
package app.media;

import android.app.Activity;
import android.view.WindowManager;

public class ImmersiveModeController {
    private Activity activity;
    private boolean uiVisible = true;
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public ImmersiveModeController(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        showUi(false);
    }

    public void hide() {
        hideUi(false);
    }

    public void onDismiss() {

    }

    /**
     * The mask is rebuilt from zero on every call, so no bits survive from an earlier call.
     * extraFlags is merged only when supportsExtraFlags is true. Example: visible, with layout
     * flags and extra flags supported, gives 1024 | 256 | 512 = 1792.
     */
    private void applySystemUiFlags(boolean visible) {
        int flags = 0;
        int extraFlags = 0;
        if (DisplaySettings.supportsLayoutFlags()) {
            flags = flags | 1024 | 256;
            extraFlags = extraFlags | 512;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplaySettings.deferLowProfile();
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // deferLowProfile is called in both branches; here its result decides whether the
            // value 1 lands in extraFlags or directly in flags.
            if (DisplaySettings.deferLowProfile()) {
                extraFlags = extraFlags | 1;
            } else {
                flags = flags | 1;
            }
            // These bits are added only when the device reports no permanent navigation.
            if (!DeviceFeatures.hasPermanentNavigation()) {
                extraFlags = extraFlags | 2;
                if (DisplaySettings.supportsImmersive()) {
                    flags = flags | 2048;
                }
                if (DisplaySettings.supportsLayoutFlags()) {
                    flags = flags | 4;
                }
            }
        }
        // The extra flags are only applied where the device supports them
        if (DeviceFeatures.supportsExtraFlags()) {
            flags = flags | extraFlags;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public boolean isUiVisible() {
        return uiVisible;
    }

    /**
     * Flags are always applied, but the listener hears about it only when animate is false.
     */
    public void hideUi(boolean animate) {
        uiVisible = false;
        applySystemUiFlags(false);
        if (!animate && visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    /**
     * Flags are applied only when animate is false, yet the listener is notified in both cases.
     */
    public void showUi(boolean animate) {
        uiVisible = true;
        if (!animate) {
            applySystemUiFlags(true);
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one and null stops notifications.
     */
    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
}
