/*
 * Gives three names to the same bottom-sheet view id, so callers using any of them find the same
 * view.
 */
package design;

import videodownloader.downloader.videoplayer.R;

/** View resource ids, by the names its callers use. */
public final class DesignIds {
    public static final int bottomSheet = R.id.design_bottom_sheet;
    public static final int designBottomSheet = R.id.design_bottom_sheet;
    public static final int BOTTOM_SHEET = R.id.design_bottom_sheet;
}
