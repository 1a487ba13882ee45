package res;

import videodownloader.downloader.videoplayer.R;

/** Layout resource ids, by the names its callers use. */
public final class Layouts {
    public static final int ratingSheet = R.layout.rating_sheet;
    public static final int activity_feedback = R.layout.activity_feedback;
}
