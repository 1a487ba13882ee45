/*
 * Builds a mailto intent for the given address, with the message followed directly by the region
 * as its body text, and starts it either directly or through the system chooser.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Sends the vault's key to the recovery address by e-mail; forced, the user picks the mail app. */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(Activity activity, String message, String address, String region, boolean force) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null))
                .putExtra(Intent.EXTRA_TEXT, message + region);
        try {
            // If no app can take the intent, the exception is only printed and the call returns
            // without effect.
            activity.startActivity(force ? Intent.createChooser(intent, null) : intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
