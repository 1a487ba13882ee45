/*
 * Maps the remote-config pattern code for reportData to a text handed to the app.dialogs
 * ShareHelper. Codes 1 and 2 use fixed message strings. Codes 3–5 and 7–10 use a localized lookup
 * keyed by the code. Any other code, including 6, runs the callback if one is given. Each call
 * does at most one of sharing or calling back.
 */
package app.prompt;

import androidx.fragment.app.FragmentActivity;

import app.res.StringResolver;
import app.resources.MessageRes;
import app.util3.RemoteConfig;

public class ResultMessageDispatcher {

    private void showMessage(FragmentActivity fragment, String text) {
        new app.dialogs.ShareHelper(fragment).shareText(text, null);
    }

    public void dispatchResult(FragmentActivity fragment, String reportData, ResultCallback callback) {
        int pattern = RemoteConfig.getPatternCode(fragment, reportData);
        switch (pattern) {
            case 1:
                showMessage(fragment, fragment.getString(MessageRes.firstResultMessage));
                return;
            case 2:
                showMessage(fragment, fragment.getString(MessageRes.resultMessage));
                return;
            // For example, pattern 7 looks up the localized string under a resolved prefix
            // followed by "7". Code 6 is not listed, so it falls to default.
            case 3: case 4: case 5: case 7: case 8: case 9: case 10:
                showMessage(fragment, RemoteConfig.getLocalizedString(fragment, MessageRes.resultMessage,
                        StringResolver.resolve("", "") + pattern));
                return;
            default:
                // The callback runs only for unmatched codes, and a null callback makes them a
                // no-op.
                if (callback != null) {
                    callback.onComplete();
                    return;
                } else {
                    return;
                }
        }
    }

    public interface ResultCallback {
        void onComplete();
    }
}
