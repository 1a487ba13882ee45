/*
 * One constant that aliases the sheet_animation style resource id.
 */
package app.common;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class StyleRes {
    public static final int SHEET_ANIMATION = R.style.sheet_animation;
}
