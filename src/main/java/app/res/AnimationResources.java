package app.res;

import videodownloader.downloader.videoplayer.R;

/** Animation (Lottie) resources under the names the code uses. */
public final class AnimationResources {
    public static int a = R.raw.lesson_1;
    public static int b = R.raw.lesson_2;
    public static int c = R.raw.lesson_3;

    public static final int update_anim = R.raw.update_anim;
}
