/*
 * Maps the filled and empty star drawables to short constants for their callers.
 */
package app.ratingres;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class DrawableRes {
    public static final int starFilled = R.drawable.star_filled;
    public static final int starEmpty = R.drawable.star_empty;
}
