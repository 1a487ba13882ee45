/*
 * Exposes the icon tint colour id as a single constant.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Colour resource ids, by the names its callers use. */
public final class ColorRes {
    public static final int icon_tint = R.color.icon_tint;
}
