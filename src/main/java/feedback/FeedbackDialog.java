/*
 * Shows a hint dialog and at once launches this package's store listing, keeping the dialog so
 * that dismiss can close it when the user returns.
 */
package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import videodownloader.downloader.videoplayer.R;

/** "Rate us": opens the app's store page and leaves a hint behind, closed when the user comes back. */
public class FeedbackDialog {
    private AlertDialog dialog;

    public void show(Activity activity) {
        dialog = new AlertDialog.Builder(activity).setMessage(R.string.rate_hint).create();
        dialog.show();
        String pkg = activity.getPackageName();
        try {
            // The store-app link needs an app that handles it; when none does, the web listing is
            // opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public void dismiss() {
        // Does nothing before show has run; afterwards it closes only the most recently shown
        // dialog.
        if (dialog != null) dialog.dismiss();
    }
}
