package res;

import videodownloader.downloader.videoplayer.R;

/** View resource ids, by the names its callers use. */
public final class Ids {
    public static final int closeButton = R.id.close_button;
    public static final int messageText = R.id.message_text;
    public static final int titleText = R.id.title_text;
    public static final int openButton = R.id.open_button;
    public static final int toolbar = R.id.toolbar;
    public static final int feedback_input = R.id.feedback_input;
    public static final int recycle_view = R.id.recycle_view;
    public static final int send = R.id.send;
}
