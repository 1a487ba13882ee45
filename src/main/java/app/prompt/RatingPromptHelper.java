/*
 * Decides whether to show a rating sheet and, if allowed, shows one with a feedback button and a
 * rate-later button. Each button dismisses the sheet, hands off to FeedbackSender or the Launcher,
 * and reports an event. The gating state lives in AppSettings2: a one-time layout-mode choice, a
 * show counter capped by remote config, and a last-show time that forces 24 hours between shows.
 * After a show, the time and counter are updated and saved.
 */
package app.prompt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.res.StringResolver;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.EventReporter;
import app.util3.FeedbackSender;
import app.util3.RemoteConfig;
import launch.Launcher;

public class RatingPromptHelper {

    public boolean maybeShow(Context context, Launcher adController, boolean isThreadRating) {

        // Nothing is shown until the last-sync value is positive. The platform string passed on is
        // a resolved constant.
        if (AppSettings2.getInstance(context).getLastSync() > 0) {
            return showSheet(context, adController, StringResolver.resolve("", ""), isThreadRating);
        }
        return false;
    }

    private static void onFeedbackClicked(BottomSheetDialog sheetDialog, Context context,
            Launcher adController, String str, View view) {

        sheetDialog.dismiss();
        // The platform string is appended to a resolved prefix to form the feedback text.
        new FeedbackSender().sendFeedback(context, adController, StringResolver.resolve("", "") + str);
        EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
    }

    private static void onRateLaterClicked(BottomSheetDialog sheetDialog, Launcher adController,
            Context context, String str, View view) {
        sheetDialog.dismiss();
        // Passes the fixed code 5 and the platform appended to a resolved prefix to the launcher.
        adController.launch(context, 5, StringResolver.resolve("", "") + str);
        EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
    }

    private boolean showSheet(Context context, Launcher adController, String platform,
            boolean isThreadRating) {

        // Returns false early because both the dialog and the buttons need these objects.
        if (context == null || adController == null) {
            return false;
        }

        // Mode 0 means not yet decided. The first call picks 2 when level is at least the remote
        // thread count, which blocks the sheet, and 1 otherwise. For example, level 3 against a
        // threshold of 5 gives 1. Later calls skip this block while the stored mode is nonzero.
        if (AppSettings2.getInstance(context).getLayoutMode() == 0) {
            if (AppSettings2.getInstance(context).getLevel()
                    >= RemoteConfig.getThreadCount(context)) {
                AppSettings2.getInstance(context).setLayoutMode(2);
            } else {
                AppSettings2.getInstance(context).setLayoutMode(1);
            }
        }

        if (AppSettings2.getInstance(context).getLayoutMode() == 2)
            return false;

        // The login-state value counts shows and is incremented after each one. With a
        // minimum-retries value of 3, shows are allowed at counts 0, 1 and 2.
        if (AppSettings2.getInstance(context).getLoginState() >= RemoteConfig.getMinRetries(context))
            return false;

        // A thread-rating call needs an earlier show (a nonzero last update), so the first show
        // must come from another call.
        if (AppSettings2.getInstance(context).getLastUpdate() == 0 && isThreadRating)
            return false;

        // A last update of 0 passes this check because the gap from the epoch is far over 24
        // hours.
        if (System.currentTimeMillis() - AppSettings2.getInstance(context).getLastUpdate()
                < 86400000) { // 24 hours in milliseconds
            return false;
        }

        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(LayoutRes.rateLayout, null);

        TextView titleView = promptView.findViewById(ViewIds.titleView);
        if (AndroidUtils.isFlagEnabled(context)) {
            titleView.setTextColor(Color.parseColor(StringResolver.resolve("", "")));
        }

        promptView.findViewById(ViewIds.feedbackButton).setOnClickListener(view -> {
            RatingPromptHelper.onFeedbackClicked(
                    sheetDialog, context, adController, platform, view);
        });
        promptView.findViewById(ViewIds.rateLaterButton).setOnClickListener(view -> {
            RatingPromptHelper.onRateLaterClicked(
                    sheetDialog, adController, context, platform, view);
        });

        sheetDialog.setContentView(promptView);
        View parent = (View)promptView.getParent();
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent);
        promptView.measure(0, 0);
        sheetBehavior.setPeekHeight(promptView.getMeasuredHeight());
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)parent.getLayoutParams();
        // 49 is TOP | CENTER_HORIZONTAL, the same top-centre placement used by BottomSheetPrompt.
        layoutParams.gravity = 49;
        parent.setLayoutParams(layoutParams);

        try {
            sheetDialog.show();
        } catch (Exception | Error e) {
            e.printStackTrace();
            // Nothing has been written yet, so a failed show leaves the gates as they were and the
            // sheet may be tried on the next call.
            return false;
        }

        // The sheet is already visible here, so a failure below still counts as shown
        try {
            // The timestamp and the incremented counter are both set before a single save.
            AppSettings2.getInstance(context).setLastUpdate(System.currentTimeMillis());
            AppSettings2.getInstance(context).setLoginState(
                    AppSettings2.getInstance(context).getLoginState() + 1);
            AppSettings2.getInstance(context).save(context);

            EventReporter.sendDirect(context, StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
            if (androidx.core.app.FirstRunState.firstRunInThisProcess) {
                EventReporter.sendDirect(context, StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
            }

            return true;
        } catch (Exception | Error e) {
            e.printStackTrace();
            return true;
        }
    }
}
