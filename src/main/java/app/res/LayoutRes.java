package app.res;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class LayoutRes {
    public static int LEARN = R.layout.activity_learn;
    public static int LEARN2 = R.layout.activity_learn2;
    public static int j0 = R.layout.fragment_learn_page;
    public static int k0 = R.layout.fragment_lesson;

    // the device-videos screens
    public static int videos = videodownloader.downloader.videoplayer.R.layout.videos;
    public static int fragment_home_tab = videodownloader.downloader.videoplayer.R.layout.fragment_home_tab;
    public static int fragment_files_list = videodownloader.downloader.videoplayer.R.layout.fragment_files_list;
    public static int fragment_video_list = videodownloader.downloader.videoplayer.R.layout.fragment_video_list;
    public static int folderItem = videodownloader.downloader.videoplayer.R.layout.item_folder;
    public static int videoItem = videodownloader.downloader.videoplayer.R.layout.item_video;
    public static int videoActionSheet = videodownloader.downloader.videoplayer.R.layout.sheet_video_actions;
    public static int deleteVideos = videodownloader.downloader.videoplayer.R.layout.activity_delete_videos;
    public static int deleteVideoItem = videodownloader.downloader.videoplayer.R.layout.item_delete_video;
}
