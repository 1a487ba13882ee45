/*
 * Bottom sheet whose positive button asks for the app to be exempted from battery optimization. It
 * is shown only when the app is not already exempt and 24 hours have passed since the stored start
 * time. After a successful show it records quota 1 and the current end time, saves, and clears the
 * app-open ad flag. The message is formatted with the constructor argument.
 */
package app.prompt;

import android.content.Context;

import app.resources.DrawableResources;
import app.resources.MessageRes;
import app.util3.AppSettings2;
import app.util3.BatteryOptimizationHelper;

public class PrimaryRateSheet extends BottomSheetPrompt {

    private final String argument;

    public PrimaryRateSheet(String str) {
        this.argument = str;
    }

    @Override
    public void runPositiveAction(Context context) {
        BatteryOptimizationHelper.getInstance().requestIgnoreBatteryOptimization(context);
    }

    @Override
    public String getPositiveLabel(Context context) {
        return context.getString(MessageRes.positiveLabel);
    }

    @Override
    public int getIconResId() {
        return DrawableResources.iconPrimary;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(MessageRes.primaryTitle);
    }

    @Override
    public void onNotRated(Context context) {
    }

    @Override
    public boolean show(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = AppSettings2.getInstance(context).getStartTime();
        // The gap is checked against start time, which the notification sheets write, while this
        // sheet writes end time, which they check. This keeps a battery sheet and a notification
        // sheet at least 24 hours apart. For example, 23 hours gives 82,800,000 and is skipped.
        if (currentTimeMillis - startTime < 86400000) { // 24 hours in milliseconds
            return false;
        }
        if (BatteryOptimizationHelper.getInstance().isIgnoringBatteryOptimizations(context)) {
            return false;
        }
        boolean show = super.show(context);
        if (show) {
            // RatePromptLauncher builds this sheet only while getQuota() returns 0.
            AppSettings2.getInstance(context).setQuota(1);
            AppSettings2.getInstance(context).setEndTime(System.currentTimeMillis());
            AppSettings2.getInstance(context).save(context);
            androidx.fragment.app.BaseApplication.showAppOpenAdOnReturn = false;
        }
        return show;
    }

    @Override
    public String getMessage(Context context) {
        // The argument is used as the format argument of the message resource. A null argument is
        // formatted as the text "null".
        return context.getString(MessageRes.message, argument);
    }
}
