/*
 * Every method makes the identical StringResolver.resolve call with two empty arguments and
 * ignores its Context, so the method name is the only thing that separates one value from another
 * for callers. Nothing is cached, so each call resolves again, and a caller using a value inside a
 * loop pays for a resolve on every pass.
 */
package common;

import android.content.Context;

import app.res.StringResolver;

/** The resolver's site patterns, hosts, markers and api prefixes: hidden strings. */
public class SiteConfig {
    /**
     * No method here calls another, so editing one body affects only the callers of that name.
     */
    public static String blockedPagePattern(Context context) { return StringResolver.resolve("", ""); }
    public static String contentPagePattern(Context context) { return StringResolver.resolve("", ""); }
    public static String contentTokenHeader(Context context) { return StringResolver.resolve("", ""); }
    public static String defaultHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String headerName(Context context) { return StringResolver.resolve("", ""); }
    public static String hostA0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostA2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostAPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostB0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostBPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostD0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostDPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostE0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostF0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostG0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostG2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostGPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostH0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostH0Prefix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostHPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostI0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostIPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostJ0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostK0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostKPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostL0Marker(Context context) { return StringResolver.resolve("", ""); }
    public static String hostM0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostM2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostMPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostN0Marker(Context context) { return StringResolver.resolve("", ""); }
    public static String hostNPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostO0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostO2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostOPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostP0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostP2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostPPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostQ0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostQ2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostQPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostR2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostR3Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostRPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostSPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostTPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostU2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostU3Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostUPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostV2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostVPattern(Context context) { return StringResolver.resolve("", ""); }
    /**
     * Each prefix and its matching suffix are separate calls, so a caller joining them has to
     * fetch both.
     */
    public static String hostWAuthApiPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostWAuthApiSuffix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostWGuestApiPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostWGuestApiSuffix(Context context) { return StringResolver.resolve("", ""); }
    public static String hostWPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostX2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostX3Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostXPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostY2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostYPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostZ2Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostZ3Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostZPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String instagramHost(Context context) { return StringResolver.resolve("", ""); }
    public static String intlVideoHost(Context context) { return StringResolver.resolve("", ""); }
    public static String platformC0Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String platformHost(Context context) { return StringResolver.resolve("", ""); }
    public static String platformMarker(Context context) { return StringResolver.resolve("", ""); }
    public static String platformMarker2(Context context) { return StringResolver.resolve("", ""); }
    public static String platformPath(Context context) { return StringResolver.resolve("", ""); }
    public static String playPageHost(Context context) { return StringResolver.resolve("", ""); }
    public static String playbackPageHost(Context context) { return StringResolver.resolve("", ""); }
    public static String playbackRequestPrefix(Context context) { return StringResolver.resolve("", ""); }
    public static String shortLinkPattern(Context context) { return StringResolver.resolve("", ""); }
    public static String storyMarker(Context context) { return StringResolver.resolve("", ""); }
    public static String videoMediaHost(Context context) { return StringResolver.resolve("", ""); }
    public static String videoPathHost(Context context) { return StringResolver.resolve("", ""); }
    public static String videoPlaylistHost(Context context) { return StringResolver.resolve("", ""); }
    public static String videosPagePattern(Context context) { return StringResolver.resolve("", ""); }
}
