/*
 * Copies generated R view ids into constants, so callers look views up through these names.
 */
package rate;

import videodownloader.downloader.videoplayer.R;

/** View resource ids, by the names its callers use. */
public final class IdRes {
    public static final int logo = R.id.logo;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int message = R.id.message;
    public static final int footer = R.id.footer;
    /**
     * Five star views and five glow views, in two matching sets numbered 1 to 5.
     */
    public static final int star1 = R.id.star1;
    public static final int star2 = R.id.star2;
    public static final int star3 = R.id.star3;
    public static final int star4 = R.id.star4;
    public static final int star5 = R.id.star5;
    /**
     * feedback and submit are single views, not numbered per star.
     */
    public static final int feedback = R.id.feedback;
    public static final int submit = R.id.submit;
    public static final int glow1 = R.id.glow1;
    public static final int glow2 = R.id.glow2;
    public static final int glow3 = R.id.glow3;
    public static final int glow4 = R.id.glow4;
    public static final int glow5 = R.id.glow5;
    public static final int ripple = R.id.ripple;
}
