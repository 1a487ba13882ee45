/*
 * One non-final static alias for the share_failed string resource id.
 */
package app.app.messages;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class MessageRes {
    public static int shareFailed = R.string.share_failed;
}
