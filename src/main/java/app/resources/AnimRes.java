/*
 * Exposes a window animation id, though it is defined as a style.
 */
package app.resources;

import videodownloader.downloader.videoplayer.R;

/** Style resource ids, by the names its callers use. */
public final class AnimRes {
    public static final int windowAnimation = R.style.window_animation;
}
