/*
 * Copies drawable ids from the generated R class into final constants.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Drawable resource ids, by the names its callers use. */
public final class DrawableIds {
    /**
     * allSelectedIcon and notAllSelectedIcon form a pair of ids, one for each select-all state.
     */
    public static final int allSelectedIcon = R.drawable.all_selected_icon;
    public static final int notAllSelectedIcon = R.drawable.not_all_selected_icon;
    public static final int deleteIcon = R.drawable.delete_icon;
    public static final int feedbackIcon = R.drawable.feedback_icon;
    public static final int moreIcon = R.drawable.more_icon;
    /**
     * The same generated id as DrawableResources.dialog_background, held here under a final
     * constant.
     */
    public static final int DIALOG_BACKGROUND = R.drawable.dialog_background;
}
