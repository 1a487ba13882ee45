package app.res;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutRes {
    public static int LEARN = R.layout.activity_learn;
    public static int LEARN2 = R.layout.activity_learn2;
    public static int j0 = R.layout.fragment_learn_page;
    public static int k0 = R.layout.fragment_lesson;
    public static int notificationButtons = R.layout.notification_tools;
}
