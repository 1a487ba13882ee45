/*
 * Keeps a single static dialog. It is rebuilt when the calling activity changes, updated in place
 * otherwise, and nulled on every hide.
 */
package app.util3;

import android.app.Activity;
import android.app.ProgressDialog;

/** One progress dialog at a time: shown with a message, its message updated while it shows, closed safely. */
public class ProgressDialogHelper {
    private static ProgressDialog dialog;

    public static void showOrUpdateProgress(Activity activity, String message, boolean cancelable) {
        // A finishing activity cannot show a dialog, so the call is ignored.
        if (activity == null || activity.isFinishing()) return;
        // A dialog owned by another activity is dismissed and replaced.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            hideProgressSafely(activity);
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
        }
        // Message and cancelable are applied on every call, so repeated calls just update the
        // showing dialog.
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        if (!dialog.isShowing()) dialog.show();
    }

    public static void hideProgressSafely(Activity activity) {
        try {
            // dismiss can throw once the window is gone; the error is printed and the reference
            // cleared anyway.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }

    public static void dismissProgress(Activity activity) {
        hideProgressSafely(activity);
    }
}
