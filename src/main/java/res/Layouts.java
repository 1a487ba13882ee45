/*
 * Holds one reassignable layout id and one final one, both copied from the generated R class.
 */
package res;

import videodownloader.downloader.videoplayer.R;

/** Layout ids under the names the code uses. */
public final class Layouts {
    public static int activity_feedback = R.layout.activity_feedback;

    public static final int ratingSheet = R.layout.rating_sheet;
}
