/*
 * Shows an alert with the exit title and a message formatted with the passed string. Both the OK
 * button and cancelling finish the context when it is an Activity. It returns true once the
 * builder and DialogUtils.createDialog finish without throwing; any exception is logged and false
 * is returned.
 */
package app.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.rating.RatingResIds;
import app.resources.MessageRes;
import app.util3.DialogUtils;

public class ExitAlertDialog {

    public boolean showExitDialog(final Context context, String passedString) {
        boolean shown = false;
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getString(MessageRes.exitTitle));
            dialogBuilder.setMessage(context.getString(MessageRes.exitMessage, passedString));
            dialogBuilder.setPositiveButton(RatingResIds.okTextRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialogInterface, int which) {
                            // With a non-Activity context, pressing OK only closes the dialog and
                            // nothing is finished.
                            if (context instanceof Activity) {
                                ((Activity)context).finish();
                            }
                        }
                    });
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling (back or outside tap) finishes the activity just as OK does, so
                    // the dialog offers no way to stay.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            });
            DialogUtils.createDialog(context, dialogBuilder);
            // shown only means no exception was thrown. This method does not check whether
            // DialogUtils actually displayed the dialog.
            shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shown;
    }
}
