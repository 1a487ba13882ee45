/*
 * Gives one generated resource id a name of its own.
 */
package app.design;

import videodownloader.downloader.videoplayer.R;

/** View resource ids, by the names its callers use. */
public final class DesignIds {
    public static final int bottomSheet = R.id.design_bottom_sheet;
}
