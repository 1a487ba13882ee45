package app.ads3;

import videodownloader.downloader.videoplayer.R;

public final class AdResources {
    /** the package name that every ad load checks the app against */
    public static final int expectedPackageName = R.string.expected_package_name;
}
