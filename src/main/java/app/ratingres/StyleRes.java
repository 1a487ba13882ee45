/*
 * Exposes the rating sheet's theme style id as one constant.
 */
package app.ratingres;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class StyleRes {
    public static final int theme = R.style.rating_sheet_theme;
}
