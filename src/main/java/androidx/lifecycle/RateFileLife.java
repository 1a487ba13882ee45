/*
 * Observes one activity. On ON_RESUME with fileViewed set and rated clear, it clears fileViewed,
 * sets rated and shows a RatingDialog. Both flags are static, so at most one rating shows per
 * process, from whichever observing screen resumes first.
 */
package androidx.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.dialogs.FeedbackStarter;
import app.promo.RatingDialog;

/** Asks for a rating when the screen comes back after a file was viewed (fileViewed), unless that was marked already (rated). */
public class RateFileLife implements LifecycleEventObserver {
    public static boolean fileViewed;
    public static boolean rated;
    private final Activity activity;
    private final String text;
    private final FeedbackStarter feedbackStarter;

    public RateFileLife(Activity activity, String text, FeedbackStarter feedbackStarter) {
        this.activity = activity;
        this.text = text;
        this.feedbackStarter = feedbackStarter;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // The flags change before the dialog shows, so another resume while it is up opens no
        // second one.
        if (event == Lifecycle.Event.ON_RESUME && fileViewed && !rated && activity instanceof FragmentActivity && !activity.isFinishing()) {
            fileViewed = false;
            rated = true;
            new RatingDialog((FragmentActivity) activity).show();
        }
    }
}
