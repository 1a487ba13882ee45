/*
 * Holds layout resource identifiers as mutable public static int fields, some as literals and some
 * copied from the generated R class.
 */
package app.resourceids;

public final class LayoutIds {
    public static int layout_7f0c007a = 2131492986;
    public static int layout_7f0c0091 = 2131493009;
    public static int layout_7f0c00a7 = 2131493031;
    public static int layout_7f0c00cb = 2131493067;
    public static int layout_7f0c00cc = 2131493068;
    public static int layout_7f0c00cd = 2131493069;
    public static int layout_7f0c00ce = 2131493070;
    public static int layout_7f0c00de = 2131493086;
    public static int layout_7f0c00ed = 2131493101;
    /**
     * Read from R.layout when this class loads, so these follow any renumbering of the generated
     * table.
     */
    public static int activityPlayer = videodownloader.downloader.videoplayer.R.layout.activity_player;
    public static int videoGuide = videodownloader.downloader.videoplayer.R.layout.video_guide;
}
