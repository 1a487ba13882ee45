/*
 * Holds view ids copied from the generated R class in two styles: the first four are reassignable
 * plain statics and the last four are final constants.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** View ids under the names the code uses. */
public final class Ids {
    public static int toolbar = R.id.toolbar;
    public static int feedback_input = R.id.feedback_input;
    public static int recycle_view = R.id.recycle_view;
    public static int send = R.id.send;

    public static final int closeButton = R.id.close_button;
    public static final int messageText = R.id.message_text;
    public static final int titleText = R.id.title_text;
    public static final int openButton = R.id.open_button;
}
