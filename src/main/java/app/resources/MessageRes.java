package app.resources;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class MessageRes {
    public static int shareMessage = R.string.share_message;
    public static int shareChooserTitle = R.string.share_chooser_title;
    public static int confirmMessage = R.string.share_confirm_message;
}
