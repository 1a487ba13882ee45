/*
 * Points to the raw host-rule and url-rule files; both fields stay reassignable.
 */
package app.res;

import videodownloader.downloader.videoplayer.R;

/** Raw resource ids under the names the code uses. */
public final class RawResources {
    public static int hostRules = R.raw.host_rules;
    public static int urlRules = R.raw.url_rules;
}
