package app.res;

import videodownloader.downloader.videoplayer.R;

/** Raw resource ids, by the names its callers use. */
public final class AnimationResources {
    public static final int a = R.raw.lesson_a;
    public static final int b = R.raw.lesson_b;
    public static final int c = R.raw.lesson_c;
    public static final int update_anim = R.raw.update_anim;
}
