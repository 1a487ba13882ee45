/*
 * Offers a bottom sheet whose positive button opens the notification settings. It appears only
 * when notifications are off and at least 24 hours have passed since the stored end time. After a
 * successful show it records score 1 and the current time as start time, saves, and clears the
 * app-open ad flag.
 */
package app.prompt;

import android.content.Context;

import app.resources.DrawableResources;
import app.resources.MessageRes;
import app.util3.AppSettings2;
import app.util3.NotificationSettings;

public class AltRateSheet extends BottomSheetPrompt {

    @Override
    public void runPositiveAction(Context context) {
        NotificationSettings.getInstance().openNotificationSettings(context);
    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(MessageRes.positiveLabel);
    }

    @Override
    public int getIconResId() {
        return DrawableResources.iconAlt;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(MessageRes.altTitle);
    }

    @Override
    public void onNotRated(Context context) {
    }

    @Override
    public boolean show(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long endTime = AppSettings2.getInstance(context).getEndTime();
        // 86400000 ms is 24 hours. For example, an end time written 10 hours ago gives a gap of
        // 36,000,000, which is under the limit, so nothing is shown. An end time of 0 gives a huge
        // gap and passes.
        if (currentTimeMillis - endTime < 86400000) { // 24 hours in milliseconds
            return false;
        }
        if (NotificationSettings.getInstance().areNotificationsEnabled(context)) {
            return false;
        }
        boolean show = super.show(context);
        if (show) {
            // Settings are written only when the base show returned true, so a sheet blocked by
            // another visible prompt leaves them untouched. RatePromptLauncher builds this sheet
            // only while getScore() returns 0.
            AppSettings2.getInstance(context).setScore(1);
            AppSettings2.getInstance(context).setStartTime(System.currentTimeMillis());
            AppSettings2.getInstance(context).save(context);
            androidx.fragment.app.BaseApplication.showAppOpenAdOnReturn = false;
        }
        return show;
    }

    @Override
    public String getMessage(Context context) {
        return context.getString(MessageRes.altMessage);
    }
}
