/*
 * Copies generated string ids into named constants for the rating texts and buttons.
 */
package rate;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class StringRes {
    public static final int shareDialogTitle = R.string.share_dialog_title;
    /**
     * The no-score case has a subtitle only, while the other cases each pair a title with a
     * subtitle.
     */
    public static final int subtitleNoScore = R.string.subtitle_no_score;
    /**
     * One low-score pair comes first, then a separate pair for each of scores 3, 4 and 5.
     */
    public static final int titleLowScore = R.string.title_low_score;
    public static final int subtitleLowScore = R.string.subtitle_low_score;
    public static final int titleScore3 = R.string.title_score3;
    public static final int subtitleScore3 = R.string.subtitle_score3;
    public static final int titleScore4 = R.string.title_score4;
    public static final int subtitleScore4 = R.string.subtitle_score4;
    public static final int titleScore5 = R.string.title_score5;
    public static final int subtitleScore5 = R.string.subtitle_score5;
    public static final int buttonRate = R.string.button_rate;
    public static final int buttonSubmit = R.string.button_submit;
}
