/*
 * Each int[] holds a view's declared attribute ids, which are passed to obtainStyledAttributes;
 * each int constant is an index into the TypedArray that call returns.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Resource resource ids, by the names its callers use. */
public final class StyleableRes {
    /**
     * Five indexes for CustomDrawableTextView: one drawable for each of the start, end, top and
     * bottom sides, plus the tint switch.
     */
    public static final int[] DRAWABLE_ATTRS = R.styleable.CustomDrawableTextView;
    public static final int START_DRAWABLE = R.styleable.CustomDrawableTextView_startDrawable;
    public static final int END_DRAWABLE = R.styleable.CustomDrawableTextView_endDrawable;
    public static final int TOP_DRAWABLE = R.styleable.CustomDrawableTextView_topDrawable;
    public static final int BOTTOM_DRAWABLE = R.styleable.CustomDrawableTextView_bottomDrawable;
    public static final int TINT_ENABLED = R.styleable.CustomDrawableTextView_tintEnabled;
    /**
     * Two ratio indexes for MyLottiView, read from the array that LOTTI_ATTRS names.
     */
    public static final int[] LOTTI_ATTRS = R.styleable.MyLottiView;
    public static final int WIDTH_RATIO_ATTR = R.styleable.MyLottiView_widthRatio;
    public static final int HEIGHT_RATIO_ATTR = R.styleable.MyLottiView_heightRatio;
}
