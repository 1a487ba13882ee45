package strings;

/** String ids under the names the code uses. */
public final class MessageRes {
    public static int count_single = videodownloader.downloader.videoplayer.R.string.count_single;
    public static int count_multiple = videodownloader.downloader.videoplayer.R.string.count_multiple;
}
