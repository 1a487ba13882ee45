/*
 * Runs a callback once two storage permissions, whose names are resolved at runtime, are granted.
 * With scoped storage the callback runs at once. Otherwise checkAndRequestPermissions either calls
 * it directly or shows a rationale dialog or the system prompt with request code 13, keeping the
 * callback in the static pendingCallback. The Activity has to forward its permission result to
 * onRequestPermissionsResult. On a grant, that method runs the pending callback; on a denial, it
 * shows the rationale dialog again or a dialog that leads toward settings.
 */
package rating;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.report.ErrorReporter;

import res.Strings;

import storage.StorageAccess;

import app.res.StringResolver;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * One callback is shared by all callers, so a newer request replaces an older callback that
     * has not run yet.
     */
    private static PermissionCallback pendingCallback;

    public static void checkAndRequestPermissions(final Activity activity, final PermissionCallback callback) {
        if (StorageAccess.isScopedStorage()) {
            if (callback != null) {
                callback.onGranted();
            }
        }
        else {
            try {
                // Both permissions must already be granted for the request to be skipped.
                if (ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED) {
                    // Already granted
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    // Show rationale if needed, then request
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, StringResolver.resolve("", ""))) {
                        showRationaleDialog(activity);
                    } else {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{StringResolver.resolve("", ""), StringResolver.resolve("", "")},
                                13);
                    }
                    // Stored after the request starts, because the result arrives later through
                    // onRequestPermissionsResult. The callback stays here unrun if the user
                    // cancels the rationale dialog.
                    pendingCallback = callback;
                }
            } catch (Exception e) {
                // Exceptions are printed and reported, and the callback is not run.
                e.printStackTrace();
                ErrorReporter.getInstance().report(activity, e);
            }
        }
    }

    public static PermissionCallback getPendingCallback() {
        return (pendingCallback);
    }

    /**
     * Handles only request code 13. Success is judged by the first entry of grantResults alone,
     * and an empty array counts as a denial.
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults, final Activity activity) {
        switch (requestCode) {
            case 13: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getPendingCallback() != null) {
                        getPendingCallback().onGranted();
                    }
                } else {
                    // Permission denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, StringResolver.resolve("", ""))) {
                        showSettingsDialog(activity);
                    }
                    else {
                        showRationaleDialog(activity);
                    }
                }
                break;
            }
        }
    }

    /**
     * The positive button requests both permissions again with code 13. Cancel only closes the
     * dialog and leaves the pending callback unrun.
     */
    public static void showRationaleDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(Strings.permissionTitle)
                .setMessage(Strings.permissionRationale)
                .setPositiveButton(Strings.grantPermission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request permissions from dialog button
                        ActivityCompat.requestPermissions(activity,
                                new String[]{StringResolver.resolve("", ""), StringResolver.resolve("", "")},
                                13);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .show();
    }

    /**
     * Starts an activity with a resolved action and a URI made of a resolved prefix plus this
     * app's package name. If the activity fails to start, the error is only printed.
     */
    public static void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(Strings.permissionDeniedTitle)
                .setMessage(Strings.permissionSettingsMessage)
                .setPositiveButton(Strings.openSettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Go to app settings
                        try {
                            Uri uri = Uri.parse(StringResolver.resolve("", "") + activity.getPackageName());
                            Intent intent = new Intent(StringResolver.resolve("", ""), uri);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .show();
    }

}
