package app.res;

import videodownloader.downloader.videoplayer.R;

/** Raw resource ids, by the names its callers use. */
public final class RawResources {
    public static final int hostRules = R.raw.host_rules;
    public static final int urlRules = R.raw.url_rules;
}
