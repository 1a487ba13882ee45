package app.res;

/**
 * Type byte 0x05 holds these strings. Each name's hex suffix equals its value, e.g. 0x7f050019 =
 * 2130706432 + 327705 = 2131034137.
 */
public final class StringIds {
  public static int string_7f050019 = 2131034137;
  public static int string_7f05001d = 2131034141;
  public static int string_7f050034 = 2131034164;
  public static int string_7f05005b = 2131034203;
  public static int string_7f050075 = 2131034229;
  public static int string_7f050082 = 2131034242;
  public static int string_7f050083 = 2131034243;
  public static int string_7f050084 = 2131034244;
  public static int string_7f0500b4 = 2131034292;
  public static int string_7f0500dc = 2131034332;
  public static int string_7f0500e6 = 2131034342;
  public static int string_7f0500ed = 2131034349;
  public static int string_7f0500ef = 2131034351;
  public static int string_7f0500f2 = 2131034354;
  public static int string_7f050104 = 2131034372;
  public static int string_7f050106 = 2131034374;
    // main screen (browser, tabs, address input, bookmarks, history)
    public static int o = videodownloader.downloader.videoplayer.R.color.browser_icon_enabled;
    public static int k = videodownloader.downloader.videoplayer.R.color.browser_icon_disabled;
    public static int BACKGROUND_COLOR = videodownloader.downloader.videoplayer.R.color.browser_row_background;
}
