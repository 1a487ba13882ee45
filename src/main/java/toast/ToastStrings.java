/*
 * Holds one string id as a plain static that any code may reassign.
 */
package toast;

import videodownloader.downloader.videoplayer.R;

/** String ids of the styled toasts. */
public final class ToastStrings {
    public static int message = R.string.rate_toast;
}
