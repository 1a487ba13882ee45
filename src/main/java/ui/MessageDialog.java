/*
 * Builds an AlertDialog without showing it, leaving that to the caller. Both buttons have null
 * listeners, so a tap only dismisses the dialog.
 */
package ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A plain message dialog: the message, an optional title, an OK button in the given colour (and Cancel when two buttons are asked for). */
public class MessageDialog {
    public static AlertDialog create(Context context, String message, String title, int color, int buttons,
                                     boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(cancelable);
        // A buttons value of 2 or more adds Cancel; 0 or 1 leaves only OK.
        if (buttons > 1) builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The button exists only once the dialog is shown, so its colour is set in the show
        // listener rather than right after create.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color));
        return dialog;
    }
}
