/*
 * Aliases view ids from R. Each id appears under two names, a plain one and one ending in Id, and
 * both constants of a pair hold the same value. starRatingId has only the suffixed name.
 */
package app.ads3;

import videodownloader.downloader.videoplayer.R;

/** View resource ids, by the names its callers use. */
public final class AdViewIds {
    public static final int headline = R.id.headline;
    public static final int body = R.id.body;
    public static final int callToAction = R.id.call_to_action;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int mediaContainer = R.id.media_container;
    public static final int headlineId = R.id.headline;
    public static final int bodyId = R.id.body;
    public static final int callToActionId = R.id.call_to_action;
    public static final int iconId = R.id.icon;
    public static final int imageId = R.id.image;
    public static final int mediaContainerId = R.id.media_container;
    public static final int starRatingId = R.id.star_rating;
}
