/*
 * Copies one colour id from the generated R class into a named constant.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Colour resource ids, by the names its callers use. */
public final class ColorIds {
    public static final int NAVIGATION_BAR_COLOR = R.color.navigation_bar_color;
}
