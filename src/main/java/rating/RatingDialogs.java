/*
 * Shows a bottom sheet that asks the user to grant access to a folder, one sheet at a time. Its
 * open button launches the document-tree picker with request code 10236, cancels the sheet and
 * starts the activity's next screen 300 ms later. If the picker cannot be launched, the activity
 * finishes, folderPickerFailed is set and a StoreOpenFailedEvent is posted on the default
 * EventBus. The static dialogShowing flag blocks new sheets until the current one is cancelled.
 */
package rating;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.storage.DocumentTreeUtils;

import org.greenrobot.eventbus.EventBus;

import app.player2.WaBaseActivity;

import res.Colors;
import res.Ids;
import res.Layouts;
import res.Strings;

import app.res.StringResolver;

public class RatingDialogs {

    /**
     * Set when the picker could not be launched; nothing in this class clears it.
     */
    public static boolean folderPickerFailed;
    /**
     * Cleared only by the cancel listener. Both the close button and a successful open cancel the
     * sheet.
     */
    private static boolean dialogShowing = false;

    private static void cancelDialog(final BottomSheetDialog dialog, final View view) {
        dialog.cancel();
    }

    private static void startNextActivity(final WaBaseActivity activity) {
        Intent intent = new Intent(activity, activity.getNextActivityClass());
        activity.startActivity(intent);
    }

    private static void openFolderPicker(final WaBaseActivity activity, final String statusPackage, final BottomSheetDialog dialog, final View view) {
        try {
            Intent intent = DocumentTreeUtils.createOpenTreeIntent(activity, statusPackage);
            // The picker result comes back to the activity's onActivityResult with code 10236.
            activity.startActivityForResult(intent, 10236);
        } catch (Throwable t) {
            t.printStackTrace();
            activity.finish();
            folderPickerFailed = true;
            EventBus.getDefault().post(new StoreOpenFailedEvent());
            return;
        }
        dialog.cancel();
        final Handler handler = new Handler();
        // The next activity, taken from getNextActivityClass, starts 300 ms after the sheet is
        // cancelled, on a Handler bound to the calling thread's looper.
        handler.postDelayed(() -> startNextActivity(activity), 300);
    }

    private static void onDialogCancel(final DialogInterface dialog) {
        dialogShowing = false;
    }

    /**
     * Returns false without showing anything while another sheet is up. isPromo only changes the
     * colors of the title and message.
     */
    public static boolean showFolderAccessDialog(final WaBaseActivity activity, final String statusPackage, final boolean isPromo) {
        if (dialogShowing) {
            return (false);
        }
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(Layouts.ratingSheet, null);

        view.findViewById(Ids.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelDialog(dialog, v);
            }
        });

        // The message resource is formatted with a resolved argument and rendered as HTML.
        String contentHtml = activity.getString(Strings.ratingMessage, StringResolver.resolve("", ""));
        ((TextView) view.findViewById(Ids.messageText)).setText(Html.fromHtml(contentHtml));
        if (isPromo) {
            ((TextView) view.findViewById(Ids.titleText)).setTextColor(activity.getColor(Colors.highlightTitle));
            ((TextView) view.findViewById(Ids.messageText)).setTextColor(activity.getColor(Colors.highlightMessage));
        }
        view.findViewById(Ids.openButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openFolderPicker(activity, statusPackage, dialog, v);
            }
        });

        dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));

        dialog.setContentView(view);

        // The parent exists only after setContentView, and BottomSheetBehavior.from needs that
        // container, so this block has to come after it.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural height. Using
        // that height as the peek height and expanding the sheet shows all of it, pinned to the
        // top center.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(layoutParams);

        dialog.show();

        dialogShowing = true;
        return (true);
    }
}
