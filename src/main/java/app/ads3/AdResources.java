/*
 * A single constant that aliases the expected_package_name string resource id.
 */
package app.ads3;

import videodownloader.downloader.videoplayer.R;

/** String resource ids, by the names its callers use. */
public final class AdResources {
    public static final int expectedPackageName = R.string.expected_package_name;
}
