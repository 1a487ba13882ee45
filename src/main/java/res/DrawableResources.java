/*
 * Holds one drawable id as a plain static, the same id DrawableIds.DIALOG_BACKGROUND holds.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Drawable ids under the names the code uses. */
public final class DrawableResources {
    public static int dialog_background = R.drawable.dialog_background;
}
