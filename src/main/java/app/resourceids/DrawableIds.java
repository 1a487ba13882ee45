/*
 * Holds drawable resource identifiers as mutable public static int fields. Most are integer
 * literals, and the last three are copied from the generated R class when this class is
 * initialized. A literal that matches no packaged drawable makes Resources lookups throw
 * NotFoundException.
 */
package app.resourceids;

public final class DrawableIds {
    public static int drawable_7f070076 = 2131165302;
    public static int drawable_7f070085 = 2131165317;
    public static int drawable_7f070095 = 2131165333;
    public static int drawable_7f070098 = 2131165336;
    public static int drawable_7f0700ac = 2131165356;
    public static int drawable_7f0700ad = 2131165357;
    public static int drawable_7f0700bc = 2131165372;
    public static int drawable_7f07011c = 2131165468;
    public static int drawable_7f070151 = 2131165521;
    public static int drawable_7f070152 = 2131165522;
    public static int drawable_7f070153 = 2131165523;
    public static int drawable_7f07017c = 2131165564;
    public static int drawable_7f07017d = 2131165565;
    public static int drawable_7f07017e = 2131165566;
    public static int drawable_7f07018c = 2131165580;
    public static int drawable_7f070190 = 2131165584;
    public static int drawable_7f0701a4 = 2131165604;
    public static int drawable_7f0701a5 = 2131165605;
    public static int drawable_7f0701a6 = 2131165606;
    public static int drawable_7f0701a7 = 2131165607;
    public static int drawable_7f0701ab = 2131165611;
    public static int drawable_7f0701ac = 2131165612;
    public static int drawable_7f0701ad = 2131165613;
    public static int drawable_7f0701cb = 2131165643;
    public static int drawable_7f0701d4 = 2131165652;
    public static int drawable_7f0701d6 = 2131165654;
    public static int drawable_7f07022a = 2131165738;
    public static int drawable_7f070248 = 2131165768;
    public static int drawable_7f070249 = 2131165769;
    public static int drawable_7f0702dc = 2131165916;
    /**
     * These three take their values from R.drawable at class initialization, so they follow the
     * generated table rather than fixed numbers.
     */
    public static int guideBottom = videodownloader.downloader.videoplayer.R.drawable.guide_bottom;
    public static int guideMiddle = videodownloader.downloader.videoplayer.R.drawable.guide_middle;
    public static int guideTop = videodownloader.downloader.videoplayer.R.drawable.guide_top;
}
