/*
 * Holds two dimension ids as plain, reassignable statics; they are resource ids, not pixel values.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Dimension ids under the names the code uses. */
public final class DimenRes {
    public static int dialog_max_width = R.dimen.dialog_max_width;
    public static int dialog_margin = R.dimen.dialog_margin;
}
