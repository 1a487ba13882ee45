/*
 * Shows a NeutralRateSheet only while Flags.pendingPrompt is set, then clears the flag on every
 * call and returns what show reported.
 */
package app.util3;

import android.content.Context;

import app.flags.Flags;
import app.prompt.NeutralRateSheet;

//标签检测器
public class FlagChecker {
    public static boolean consumeFlag(Context context) {
        boolean result = false;
        if (Flags.pendingPrompt) {
            result = new NeutralRateSheet().show(context);
        }
        Flags.pendingPrompt = false;
        return result;
    }
}
