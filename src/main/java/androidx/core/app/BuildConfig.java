package androidx.core.app;

/** The app flavour's build flags (this build is not the short-video flavour). */
public final class BuildConfig {
    public static final boolean IS_TIKTOK = false;
}
