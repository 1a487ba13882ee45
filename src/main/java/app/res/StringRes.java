package app.res;

import videodownloader.downloader.videoplayer.R;

/** String ids under the names the code uses. */
public final class StringRes {
    public static int s0 = R.string.learn_page_1;
    public static int n1 = R.string.learn_page_2;
    public static int q = R.string.learn_page_3;
    public static int Z0 = R.string.learn_next;
    public static int t0 = R.string.learn_done;
    public static int NEXT_LABEL = R.string.learn_next;
    public static int DONE_LABEL = R.string.learn_done;
}
