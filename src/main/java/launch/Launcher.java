/*
 * A single-method hook that opens a screen, given a context, a request code and a referrer.
 */
package launch;

import android.content.Context;

/** Something that opens a screen for the rating prompt (the feedback form, for one). */
public interface Launcher {
    void launch(Context context, int requestCode, String referrer);
}
