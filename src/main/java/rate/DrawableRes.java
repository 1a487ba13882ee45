/*
 * Copies generated R drawable ids into constants, read once when the class loads.
 */
package rate;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class DrawableRes {
    /**
     * Three star images: filled, empty, and a distinct empty-last variant.
     */
    public static final int starFilled = R.drawable.star_filled;
    public static final int starEmptyLast = R.drawable.star_empty_last;
    public static final int starEmpty = R.drawable.star_empty;
    /**
     * Six logos numbered 0 to 5, one for each score value including 0.
     */
    public static final int logoScore0 = R.drawable.logo_score0;
    public static final int logoScore1 = R.drawable.logo_score1;
    public static final int logoScore2 = R.drawable.logo_score2;
    public static final int logoScore3 = R.drawable.logo_score3;
    public static final int logoScore4 = R.drawable.logo_score4;
    public static final int logoScore5 = R.drawable.logo_score5;
}
