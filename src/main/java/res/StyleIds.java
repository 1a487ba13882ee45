/*
 * Holds one style id as a plain static field that any code may reassign.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Style ids under the names the code uses. */
public final class StyleIds {
    public static int toolbarTitle = R.style.ToolbarTitle;
}
