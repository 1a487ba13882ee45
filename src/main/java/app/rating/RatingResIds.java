/*
 * String resource ids for the title and the two buttons of RatingHelper's dialog.
 */
package app.rating;

public final class RatingResIds {
    public static int cancelTextRes = 2131820576;
    public static int okTextRes     = 2131820588;
    public static int titleRes      = 2131821019;
}
