/*
 * Holds two colour ids, dark and light; the fields are not final, so any code may reassign them.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Colour ids under the names the code uses. */
public final class ColorRes {
    public static int dialog_background_dark = R.color.dialog_background_dark;
    public static int dialog_background_light = R.color.dialog_background_light;
}
