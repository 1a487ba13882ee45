/*
 * Builds and shows a fully expanded learn sheet pinned to the top of the screen. Its dismiss
 * button reports an event and cancels the sheet. Touches outside do not cancel it, so cancelling
 * is what runs openLearnActivity. That method starts the learn screen and turns tips off. On a
 * HostActivity it also clears learnSheet and sets learnPending.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AppSettings2;
import app.util3.EventReporter;

import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.activity.LearnActivity2;

public class BottomSheetHelper {

    public BottomSheetDialog showLearnSheet(final Activity activity) {
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(LayoutRes.LEARN_SHEET, null);
        TextView message = view.findViewById(ViewIds.LEARN_MESSAGE);
        // The message resource is formatted with one argument supplied by StringResolver.
        message.setText(activity.getString(StringRes.LEARN_TEXT, StringResolver.resolve("", "")));
        view.findViewById(ViewIds.DISMISS_BUTTON).setOnClickListener(v -> dismissSheet(activity,sheet, v));

        sheet.setOnCancelListener(dialog -> openLearnActivity(activity, dialog));
        sheet.setCanceledOnTouchOutside(false);
        sheet.setContentView(view);
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Zero specs mean unspecified, so the measured height is the content's natural height. It
        // is used as the peek height so the whole sheet shows.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The parent is laid out by the dialog's CoordinatorLayout, so its params can be cast and
        // given top, centered gravity.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        // Any throwable from show() is only logged. In that case the event is not sent, and the
        // sheet is still returned.
        try {
            sheet.show();
            EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sheet;
    }

    private static void openLearnActivity(final Activity activity, DialogInterface dialog) {
        Intent intent = new Intent(activity, LearnActivity2.class);
        intent.putExtra(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        activity.startActivity(intent);
        // Tips are turned off and saved however the sheet was cancelled.
        AppSettings2.getInstance(activity).setShowTips(false);
        AppSettings2.getInstance(activity).save(activity);
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).learnSheet = null;
            ((HostActivity) activity).learnPending = true;
        }
    }

    private static void dismissSheet(final Activity activity,BottomSheetDialog sheet,View view){
        EventReporter.sendDirect(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        sheet.cancel();
    }
}
