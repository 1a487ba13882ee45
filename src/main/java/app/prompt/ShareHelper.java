/*
 * Shows a confirmation sheet naming the platform. Its share button reports an event, opens a
 * system chooser for a share intent, and closes the sheet. A static flag stops a second confirm
 * sheet from stacking. The share text is a formatted message, with the mode wrapped in resolved
 * strings appended when IntentLauncher allows it.
 */
package app.prompt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.StringResolver;
import app.resources.LayoutRes;
import app.resources.MessageRes;
import app.resources.ViewIds;
import app.util3.AndroidUtils;
import app.util3.EventReporter;
import app.util3.IntentLauncher;

public class ShareHelper {

    /**
     * Static across all calls. It is set after the sheet is shown, and it is cleared by both
     * buttons and by the cancel and dismiss listeners.
     */
    private static boolean sDialogShowing;

    private static String buildShareText(Context context, String platform, String mode) {
        StringBuilder sb = new StringBuilder();
        // The message resource is formatted with an empty argument.
        sb.append(context.getString(MessageRes.shareMessage, ""));
        // When not allowed, the text is just the formatted message with no mode.
        if (IntentLauncher.isAllowed(context)) {
            sb.append(StringResolver.resolve("", ""));
            sb.append(mode);
            sb.append(StringResolver.resolve("", ""));
        }
        return sb.toString();
    }

    private static void startShare(Context context, String platform, String mode) {
        try {
            Intent shareIntent = new Intent(StringResolver.resolve("", ""));
            // NEW_TASK lets startActivity work when the context is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType(StringResolver.resolve("", ""));
            shareIntent.putExtra(StringResolver.resolve("", ""), platform);
            shareIntent.putExtra(
                    StringResolver.resolve("", ""), buildShareText(context, platform, mode));
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getString(MessageRes.shareChooserTitle)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void share(Context context, String platform, String mode) {
        startShare(context, platform, mode);
    }

    public static boolean showConfirmDialog(Context context, String platform, String mode) {
        // Returns true rather than false when a sheet is already up, so callers treat the request
        // as handled.
        if (sDialogShowing) {
            return true;
        }
        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(LayoutRes.shareLayout, null);

        TextView messageView = promptView.findViewById(ViewIds.shareTextView);
        messageView.setText(context.getString(MessageRes.confirmMessage, platform));
        if (AndroidUtils.isFlagEnabled(context)) {
            messageView.setTextColor(Color.parseColor(StringResolver.resolve("", "")));
        }

        promptView.findViewById(ViewIds.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.sendEvent(context, StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
                ShareHelper.share(context, platform, mode);
                // cancel() runs both the cancel and dismiss listeners, each of which clears the
                // flag again.
                sheetDialog.cancel();
                sDialogShowing = false;
            }
        });

        promptView.findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() runs only the dismiss listener, which also clears the flag.
                sheetDialog.dismiss();
                sDialogShowing = false;
            }
        });

        sheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                sDialogShowing = false;
            }
        });

        sheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sDialogShowing = false;
            }
        });

        sheetDialog.setContentView(promptView);

        // show() has no try block here. If it throws, the start event is not sent and the flag
        // stays false.
        sheetDialog.show();
        EventReporter.sendEvent(context, StringResolver.resolve("", ""),
                StringResolver.resolve("", ""));

        // Set only after the start event is sent. The method returns true whenever it gets this
        // far.
        sDialogShowing = true;
        return true;
    }
}
