/*
 * Shows at most one prompt per call, trying them in order: the battery sheet if quota is 0, else
 * the notification sheet if score is 0, else a timed interstitial if TimedInterstitial allows it.
 * The return value is true only when a sheet appeared.
 */
package app.prompt;

import android.app.Activity;

import app.ads5.TimedInterstitial;
import app.res.StringResolver;
import app.util3.AppSettings2;
import app.util3.EventReporter;

public class RatePromptLauncher {

    public static boolean showRatePrompt(Activity activity, String passedString) {
        boolean posSheet = false;
        if (AppSettings2.getInstance(activity).getQuota() == 0) {
            posSheet = new PrimaryRateSheet(passedString).show(activity);
            if (posSheet) {
                // This extra event is sent only when the first-run flag for this process is set.
                // The event after it is sent on every successful battery sheet.
                if (androidx.core.app.FirstRunState.firstRunInThisProcess) {
                    EventReporter.sendDirect(activity, StringResolver.resolve("", ""),
                            StringResolver.resolve("", ""));
                }
                EventReporter.sendDirect(activity, StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
            }
        }
        if (!posSheet) {
            // The notification sheet is tried only when the battery sheet was skipped or failed to
            // show.
            if (AppSettings2.getInstance(activity).getScore() == 0) {
                posSheet = new AltRateSheet().show(activity);
            }
        }
        // The ad is tried only when no sheet appeared, so a sheet and an ad never stack in one
        // call. The method still returns false in that case.
        if (!posSheet && TimedInterstitial.getInstance().shouldShow(activity)) {
            TimedInterstitial.getInstance().showInterstitial(activity, null);
        }
        return posSheet;
    }
}
