/*
 * Shows MediaFileActions' confirm dialog with the storage label and OK text. The lambda reads
 * onConfirm when it runs, not when show is called, so a step must be set by then, and the latest
 * one set is the one used.
 */
package promo;

import android.app.Activity;

import app.dialogs.MediaFileActions;
import videodownloader.downloader.videoplayer.R;

/** Asks to confirm the chosen download folder; the confirm action runs the given step. */
public class ConfirmSheet {
    private Runnable onConfirm;

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void show(Activity activity) {
        MediaFileActions.showConfirmDialog(activity, activity.getString(R.string.settings_storage_label),
                activity.getString(R.string.action_ok), () -> onConfirm.run());
    }
}
