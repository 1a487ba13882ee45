package messages;

/** String ids under the names the code uses. */
public final class MessageRes {
    public static int deleteSuccess = videodownloader.downloader.videoplayer.R.string.delete_success;
    public static int renameSuccess = videodownloader.downloader.videoplayer.R.string.rename_success;
}
