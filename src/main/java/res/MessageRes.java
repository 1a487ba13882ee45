/*
 * Holds one string id as a plain static field that any code may reassign.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class MessageRes {
    public static int storage_usage = R.string.storage_usage;
}
