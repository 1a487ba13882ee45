/*
 * A two-layer TransitionDrawable that fades from the app background color to the theme's primary
 * color. A started flag makes repeated start or reverse calls no-ops until the opposite call
 * arrives.
 */
package videodownloader.downloader.videoplayer.view;

import app.dialogs.ThemeUtils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.core.content.ContextCompat;

import app.res.LayoutIds;
import app.res.StringIds;

public class ColorTransitionDrawable extends TransitionDrawable {
    private boolean started;

    public ColorTransitionDrawable(Context context) {
        super(new Drawable[]{new ColorDrawable(ContextCompat.getColor(context, StringIds.BACKGROUND_COLOR)), new ColorDrawable(ThemeUtils.getThemeColor(context, LayoutIds.PRIMARY_COLOR_ATTR))});
    }

    @Override
    public void reverseTransition(int duration) {
        // Reverses only after a start, so the drawable is never animated backwards from its
        // resting first layer.
        if (started) {
            super.reverseTransition(duration);
        }
        started = false;
    }

    @Override
    public void startTransition(int duration) {
        // Repeated starts do not restart the fade from the first layer.
        if (!started) {
            super.startTransition(duration);
        }
        started = true;
    }

}
