/*
 * status_bar_light is a plain static that can be reassigned, while the two highlight ids are final
 * constants.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Colour ids under the names the code uses. */
public final class Colors {
    public static int status_bar_light = R.color.status_bar_light;

    public static final int highlightTitle = R.color.highlight_title;
    public static final int highlightMessage = R.color.highlight_message;
}
