/*
 * Every static method makes the identical StringResolver.resolve call with two empty arguments and
 * ignores its Context. The names mark where callers use each value, not different inputs, and
 * nothing is cached, so each call resolves afresh.
 */
package common;

import android.content.Context;

import app.res.StringResolver;

/** The header values (and two patterns) the resolver sends per site: hidden strings. */
public class RequestConfig {
    public static String alternateHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String contentPageHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    /**
     * The url parameter is accepted but not passed on, so the call made is the same whatever the
     * address.
     */
    public static String headerValueFor(Context context, String url) { return StringResolver.resolve("", ""); }
    public static String hostKHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String hostQ3Pattern(Context context) { return StringResolver.resolve("", ""); }
    public static String hostWHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String hostZ3HeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String instagramUrlSuffix(Context context) { return StringResolver.resolve("", ""); }
    public static String platformC0HeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String videoPlaylistHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String viewVideoHeaderValue(Context context) { return StringResolver.resolve("", ""); }
    public static String viewVideoPathHeaderValue(Context context) { return StringResolver.resolve("", ""); }
}
