package app.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.res.StringRes;
import app.res.StringResolver;

/**
 * Opens the system chooser to share content.
 */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param msg          text body; nothing happens when null
     * @param optionalText added as an extra when not null
     */
    public void shareText(String msg, String optionalText) {
        if (msg != null && !TextUtils.isEmpty(msg)) {
            Intent sendIntent = new Intent(StringResolver.resolve("", ""));
            sendIntent.setType(StringResolver.resolve("", ""));
            if (optionalText != null) {
                sendIntent.putExtra(StringResolver.resolve("", ""), optionalText);
            }
            sendIntent.putExtra(StringResolver.resolve("", ""), msg);
            try {
                activity.startActivity(
                        Intent.createChooser(sendIntent, activity.getString(StringRes.shareChooserTitle))
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
