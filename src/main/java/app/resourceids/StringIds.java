/*
 * Holds string resource identifiers as mutable public static int fields. Most are integer
 * literals. The last three are copied from R.string when the class initializes, so they stay in
 * step with the generated table. The literal ones do not, and a literal with no matching string
 * makes getString throw NotFoundException.
 */
package app.resourceids;

public final class StringIds {
    public static int string_7f110000 = 2131820544;
    public static int string_7f11004c = 2131820620;
    public static int string_7f1100e6 = 2131820774;
    public static int string_7f11010b = 2131820811;
    public static int string_7f11012e = 2131820846;
    public static int string_7f11012f = 2131820847;
    public static int string_7f110132 = 2131820850;
    public static int string_7f110133 = 2131820851;
    public static int string_7f110147 = 2131820871;
    public static int string_7f11015f = 2131820895;
    public static int string_7f110160 = 2131820896;
    public static int string_7f110172 = 2131820914;
    public static int string_7f110173 = 2131820915;
    public static int string_7f110184 = 2131820932;
    public static int string_7f1101b9 = 2131820985;
    public static int string_7f1101bf = 2131820991;
    public static int string_7f1101c0 = 2131820992;
    public static int string_7f1101e2 = 2131821026;
    public static int string_7f1101e4 = 2131821028;
    public static int string_7f1101e5 = 2131821029;
    public static int string_7f1101e6 = 2131821030;
    public static int string_7f1101eb = 2131821035;
    public static int string_7f110224 = 2131821092;
    public static int string_7f11022a = 2131821098;
    public static int string_7f110234 = 2131821108;
    public static int string_7f1102fc = 2131821308;
    /**
     * Unlike the literal fields above, these three are read from R.string when the class loads, so
     * each one follows the generated identifier for its string resource.
     */
    public static int noMediaMessage = videodownloader.downloader.videoplayer.R.string.no_media_message;
    public static int resumeMessage = videodownloader.downloader.videoplayer.R.string.resume_message;
    public static int resumeAction = videodownloader.downloader.videoplayer.R.string.resume_action;
}
