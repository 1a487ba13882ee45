/*
 * One shared instance; check hands the activity to PermissionHelper with a null callback, so no
 * result comes back here.
 */
package app.dialogs;

import android.app.Activity;

/** The downloads screen's device check: the storage access its lists need is asked for when it is missing. */
public class DeviceChecks {
    private static final DeviceChecks INSTANCE = new DeviceChecks();

    public static DeviceChecks getInstance() {
        return INSTANCE;
    }

    public void check(Activity activity) {
        PermissionHelper.requestStoragePermissions(activity, null);
    }
}
