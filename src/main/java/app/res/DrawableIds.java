/*
 * Exposes the two check-all drawables, ic_checked_all and ic_check_all, as constants.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class DrawableIds {
    public static final int ic_checked_all = R.drawable.ic_checked_all;
    public static final int ic_check_all = R.drawable.ic_check_all;
}
