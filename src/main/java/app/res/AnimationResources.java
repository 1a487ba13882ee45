/*
 * Maps three lesson animations and the update animation from the raw folder to constants.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Animation (Lottie) resources under the names the code uses. */
public final class AnimationResources {
    /**
     * These three are not final, so callers may reassign them at run time.
     */
    public static int lesson_1 = R.raw.lesson_1;
    public static int lesson_2 = R.raw.lesson_2;
    public static int lesson_3 = R.raw.lesson_3;

    public static final int update_anim = R.raw.update_anim;
}
