/*
 * Maps the message names its callers use to the app's string resource ids.
 */
package app.messages;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class MessageRes {
    public static final int error_unknown = R.string.error_unknown;
}
