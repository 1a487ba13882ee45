/*
 * Makes a View into a two-state toggle: each click flips the stored rotation, sets the view's
 * activated state to match and passes the new value to the listener. setActive shows or hides the
 * view but leaves the stored rotation as it is.
 */
package rotation;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Surface;
import android.view.View;

/** The player's rotation-lock button: each tap switches between upright and turned, and tells the listener. */
public class RotationButton {
    public interface RotationListener {
        void onRotationChanged(int degree);
    }

    private final View button;
    private final RotationListener listener;
    /**
     * Holds Surface.ROTATION_0 or ROTATION_90, which are rotation constants (0 and 1), not counts
     * of degrees.
     */
    private int degree = Surface.ROTATION_0;

    public RotationButton(View button, Activity activity, RotationListener listener) {
        this.button = button;
        this.listener = listener;
        button.setOnClickListener(v -> {
            // Starting from ROTATION_0, the first tap gives ROTATION_90 with activated set to
            // true, and the second tap returns to ROTATION_0.
            degree = degree == Surface.ROTATION_0 ? Surface.ROTATION_90 : Surface.ROTATION_0;
            button.setActivated(degree == Surface.ROTATION_90);
            listener.onRotationChanged(degree);
        });
    }

    /** A device that can show both orientations. */
    public static boolean isSupported(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_LANDSCAPE) && pm.hasSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT);
    }

    public void setActive(boolean active) {
        // Uses GONE rather than INVISIBLE, so the hidden button takes no layout space.
        button.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
