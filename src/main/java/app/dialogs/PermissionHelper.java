/*
 * Checks and requests runtime permissions, picking which ones by Android version, and shows an
 * explanatory bottom sheet when the system says a rationale should be shown. Each request method
 * either runs the callback at once when access is already available, or starts a request and
 * stores the callback in the static pendingCallback, which getPendingCallback exposes. The
 * TIRAMISU branch of requestPermissionsForActivity and the sheet in resolved mode use request code
 * 13; every other request uses 12. Exceptions are printed and passed to ErrorReporter instead of
 * being thrown.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.R;
import app.res.StringResolver;

import app.util3.EventReporter;

import storage.StorageAccess;

import app.report.ErrorReporter;

import videodownloader.downloader.videoplayer.activity.FirstSightActivity;
import videodownloader.downloader.videoplayer.activity.HostActivity;

/**
 * Helper class to manage permission requests for different Android versions.
 */
public class PermissionHelper {

    /**
     * Single static slot for the callback of the latest request that was not granted at once; each
     * newer request overwrites it and nothing here clears it.
     */
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Requests storage permissions; returns true when they are already available.
     */
    public static boolean requestStoragePermissions(Activity activity, PermissionCallback callback) {
        // Unlike the other request methods, this one never calls the callback itself; a true
        // return means access is already available.
        try {
            // Scoped storage needs neither permission, so the method returns true and leaves
            // pendingCallback untouched.
            if (StorageAccess.isScopedStorage()) {
                return true;
            }

            // Both permissions must already be granted to skip the request.
            if (ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, StringResolver.resolve("", ""))) {
                showPermissionDialog(activity, false);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{StringResolver.resolve("", ""), StringResolver.resolve("", "")}, 12);
            }

            // The callback is stored whether a sheet or a system request was started, replacing
            // any earlier pending one.
            pendingCallback = callback;

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            return false;
        }
    }

    /**
     * Requests a single permission chosen by the running Android version.
     */
    public static void requestMediaPermission(Activity activity, PermissionCallback callback) {
        // Android 13 (TIRAMISU) and later ask for one permission and earlier releases for another;
        // only that one permission is checked.
        String wanted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? StringResolver.resolve("", "")
                : StringResolver.resolve("", "");

        try {
            // When access is already granted, the callback runs at once and pendingCallback keeps
            // its previous value.
            if (ContextCompat.checkSelfPermission(activity, wanted) == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // The sheet shown here is in non-resolved mode, so its Allow button requests the
                // two-permission set with code 12 rather than the wanted permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, wanted)) {
                    showPermissionDialog(activity, false);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{wanted}, 12);
                }

                pendingCallback = callback;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    /**
     * Requests the permissions needed by a HostActivity on the running Android version.
     */
    public static void requestPermissionsForActivity(HostActivity activity, PermissionCallback callback) {
        try {
            String[] theList;

            // On Android 13 and later only this single permission is checked, and the method
            // returns before any of the storage checks below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, StringResolver.resolve("", ""))) {
                        showPermissionDialog(activity, true);
                    } else {
                        theList = new String[]{StringResolver.resolve("", "")};
                        ActivityCompat.requestPermissions(activity, theList, 13);
                        // Marks the activity as having asked; the event is reported only once
                        // FirstSightActivity.firstProcessDone is set.
                        activity.permissionRequested = true;
                        if (FirstSightActivity.firstProcessDone) {
                            EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                        }
                    }

                    pendingCallback = callback;
                }

                return;
            }

            // Below Android 13, scoped storage counts as granted without any request.
            if (StorageAccess.isScopedStorage()) {
                if (callback != null) {
                    callback.onGranted();
                }

                return;
            }

            // On Android 10 (Q), when the device manufacturer matches the resolved name ignoring
            // case, the callback runs without any check.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && StringResolver.resolve("", "").equalsIgnoreCase(Build.MANUFACTURER)) {
                if (callback != null) {
                    callback.onGranted();
                }

                return;
            }

            // Both legacy permissions must be granted; otherwise a sheet or a code-12 request is
            // started and the callback waits in pendingCallback.
            if (ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, StringResolver.resolve("", "")) == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, StringResolver.resolve("", ""))) {
                    showPermissionDialog(activity, false);
                } else {
                    theList = new String[]{StringResolver.resolve("", ""), StringResolver.resolve("", "")};
                    ActivityCompat.requestPermissions(activity, theList, 12);
                    activity.permissionRequested = true;
                }

                pendingCallback = callback;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
        }
    }

    public static PermissionCallback getPendingCallback() {
        return pendingCallback;
    }

    /**
     * In resolved mode the sheet shows a formatted message and an alternative icon, its Allow
     * button requests the single code-13 permission, and cancelling it runs the pending callback.
     */
    public static void showPermissionDialog(Activity activity, boolean resolved) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.LAYOUT_PERMISSION_SHEET, null);

        if (resolved) {
            String msg = activity.getString(R.string.SHEET_PERMISSION_MESSAGE, activity.getString(R.string.SHEET_DESCRIPTION));
            TextView message = view.findViewById(R.id.SHEET_MESSAGE);
            message.setText(msg);

            ImageView icon = view.findViewById(R.id.SHEET_ICON);
            icon.setImageResource(R.drawable.ICON_SHEET);
        }

        view.findViewById(R.id.SHEET_CANCEL).setOnClickListener(v -> onCancelClicked(sheet, v));
        view.findViewById(R.id.SHEET_ALLOW).setOnClickListener(v -> onAllowClicked(resolved, activity, sheet, v));

        // Only cancellation reaches onDismissed, whether by back, an outside tap or the Cancel
        // button through sheet.cancel; the dismiss() call after Allow does not fire this listener.
        sheet.setOnCancelListener(dialog -> onDismissed(resolved, dialog));
        sheet.setContentView(view);

        // This must follow setContentView, which gives the view its sheet container as parent;
        // BottomSheetBehavior.from and the CoordinatorLayout.LayoutParams cast both rely on that
        // parent.
        View parent = (View) view.getParent();
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) measures with unspecified size, so the peek height equals the content's
        // natural height and the whole sheet shows.
        view.measure(0, 0);
        sheetBehavior.setPeekHeight(view.getMeasuredHeight());
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Top gravity pins the sheet to the top of the screen instead of the bottom.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        // A failed show is only printed, so any callback the caller stores afterwards stays
        // pending with no sheet on screen.
        try {
            sheet.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Allow repeats the request that matches the sheet's mode, then closes the sheet without
     * running the cancel listener.
     */
    private static void onAllowClicked(boolean resolved, Activity activity, BottomSheetDialog sheet, View v) {
        String[] theList;

        if (resolved) {
            theList = new String[]{StringResolver.resolve("", "")};
            ActivityCompat.requestPermissions(activity, theList, 13);
        } else {
            theList = new String[]{StringResolver.resolve("", ""), StringResolver.resolve("", "")};
            ActivityCompat.requestPermissions(activity, theList, 12);
        }

        sheet.dismiss();

        // Only HostActivity has the permissionRequested flag, so other activities are left
        // unmarked.
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).permissionRequested = true;
        }
    }

    /**
     * Cancelling a resolved-mode sheet runs the pending callback as though access were granted;
     * cancelling a non-resolved sheet does nothing.
     */
    private static void onDismissed(boolean resolved, DialogInterface dialog) {
        if (pendingCallback != null && resolved) {
            pendingCallback.onGranted();
        }
    }

    /**
     * The Cancel button goes through cancel() rather than dismiss() so that onDismissed runs.
     */
    private static void onCancelClicked(BottomSheetDialog sheet, View v) {
        sheet.cancel();
    }

}
