/*
 * Shows a message in a plain dialog whose single OK button only dismisses it.
 */
package app.promo;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** Shows a message that a page's script hands to the app. */
public class PromoDialog {
    public void show(Activity activity, String message) {
        // Showing a dialog over a finishing activity can throw, so the message is dropped.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
