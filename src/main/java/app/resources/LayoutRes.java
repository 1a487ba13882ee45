/*
 * Maps the share sheet, rate and prompt layouts to constants; only the share layout may be
 * reassigned.
 */
package app.resources;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutRes {
    public static int shareLayout = R.layout.sheet_share;

    public static final int rateLayout = R.layout.rate_layout;
    public static final int promptLayout = R.layout.prompt_layout;
}
