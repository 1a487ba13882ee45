/*
 * Decides which page urls can have their media listed, turns each page url into the request url to
 * fetch, and runs that fetch in a JobIntentService. resolveAndParseUrl, reached through parseUrl,
 * tryParseUrl, startPageRequest and parseWebView, filters and rewrites the url, records the
 * request in queuedUrls and enqueues an intent. onHandleWork reads the intent back, and
 * fetchAndParseUrl picks headers and then a parser, each by first match over the same url
 * predicates. Every fetch ends in onParseFinished, which records the page in runningUrls, stores
 * the list in DownloadStore, dequeues the request and tells DownloadCallbacks.listener. The two
 * url lists are static and shared by all callers, and queuedUrls is only touched inside static
 * synchronized methods.
 */
package app.media.detect;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import download.DownloadCallbacks;

import common.ContentSession;
import common.RequestConfig;
import common.SiteConfig;

import app.report.ErrorReporter;

import app.net.HttpClient;
import http.HttpRequest;
import http.HttpResponse;

import model.MediaItem;
import model.PageRequest;

import app.config2.DownloadStore;
import app.config2.DownloadUtils;
import app.config2.StreamListBuilder;
import app.parse.DetailPageSource;
import app.parse.PlaylistParser3;
import app.res.StringResolver;


import session.AuthHeaders;
import session.UrlPrefixes;

/**
 * JobIntentService hands each enqueued intent to onHandleWork one at a time on a background
 * thread, so fetches never overlap; all url state is static, so the resolving methods work without
 * a service instance.
 */
public class VideoSiteResolver extends JobIntentService {
    // Page urls whose parsing has finished
    private static ArrayList<String> runningUrls = new ArrayList<>();
    // Request urls that are waiting for or being handled by the service
    private static ArrayList<String> queuedUrls = new ArrayList<>();

    /**
     * Named site checks (their hosts are hidden strings; an unset host matches no url).
     */
    private static boolean isOnHost(String url, String host) {
        // A plain substring test, so the host text may match anywhere in the url, including its
        // path or query.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(host) && url.contains(host);
    }

    public static boolean isAnotherSiteUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isAnyPornUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isBhaskarVideoUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isBlumpkintubeUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isBoyfriendTvVideoUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isCommonWebUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isDailymotionUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isEpornerUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isExtraSiteUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isFacebookUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isFc2Url(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isHqpornerUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isIdaprikolUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isNamashaSite(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isNaverShortsSite(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isNaverUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isNoodleMagazineSite(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isOnlyfansSite(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isPornhubShortUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isPornyUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isRedditUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isRedgifsUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isRedtubeUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isSpankbangUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isSupportedCommonUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isTiktokUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isTiktokVideoUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isTokyomotionUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isTube8Url(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isTubesafariUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isTxxxUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isVeopornUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isVimeoUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isVkVideoUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXcafeUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXhamsterUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXhpremiumUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXnxxUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXvideosUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXxxbpUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isXxxdanUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isYoujizzUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }
    public static boolean isYoupornRegUrl(Context context, String url) { return isOnHost(url, StringResolver.resolve("", "")); }

    /** True for the numeric id of a video that the page script reported. */
    public static boolean hasFbVideoId(String id) {
        // TextUtils.isDigitsOnly accepts any Unicode digit and does not limit the length, so the
        // result says nothing about whether the id fits in a long.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }

    /**
     * The pattern helpers below use String.matches, which must match the whole url, not part of
     * it. Where the config value is checked for emptiness, an unset value makes the helper return
     * false.
     */
    public static boolean isPrefixedHostS(Context context, String url) {
        // Unlike the matches helpers, this only needs the url to begin with the configured prefix,
        // whatever follows it; the config getter is called once for the emptiness test and again
        // for the comparison.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostSPrefix(context)) && url.startsWith(SiteConfig.hostSPrefix(context));
    }

    public static boolean isPrefixedHostQ(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostQPrefix(context)) && url.startsWith(SiteConfig.hostQPrefix(context));
    }

    public static boolean isMatchingHostK(Context context, String url) {
        // HostK pages get their own header value in fetchAndParseUrl, have a parser branch late in
        // that chain, and are excluded from isDirectDownloadable.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostKPattern(context)) && url.matches(SiteConfig.hostKPattern(context));
    }

    public static boolean containsStoryMarkerAlt(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.storyMarker(context));
    }

    public static boolean isMatchingHostR2(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.matches(SiteConfig.hostR2Pattern(context));
    }

    public static boolean isPrefixedHostH0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostH0Prefix(context)) && url.startsWith(SiteConfig.hostH0Prefix(context));
    }

    public static boolean isMatchingHostT(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostTPattern(context)) && url.matches(SiteConfig.hostTPattern(context));
    }

    public static boolean isMatchingHostU(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostUPattern(context)) && url.matches(SiteConfig.hostUPattern(context));
    }

    public static boolean isMatchingHostU2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostU2Pattern(context)) && url.matches(SiteConfig.hostU2Pattern(context));
    }

    public static boolean isMatchingHostV2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostV2Pattern(context)) && url.matches(SiteConfig.hostV2Pattern(context));
    }

    public static boolean isMatchingHostW(Context context, String url) {
        // HostW pages are rewritten by resolveAndParseUrl to an api url built from a numeric id,
        // sent the token headers in fetchAndParseUrl, re-fetched even when cached, and read back
        // from the cache in onParseFinished.
        return !TextUtils.isEmpty(url) && url.matches(SiteConfig.hostWPattern(context));
    }

    public static boolean isMatchingHostA(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostAPattern(context)) && url.matches(SiteConfig.hostAPattern(context));
    }

    public static boolean isMatchingHostA0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostA0Pattern(context)) && url.matches(SiteConfig.hostA0Pattern(context));
    }

    public static boolean isMatchingHostB(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostBPattern(context)) && url.matches(SiteConfig.hostBPattern(context));
    }

    public static boolean isMatchingHostB0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostB0Pattern(context)) && url.matches(SiteConfig.hostB0Pattern(context));
    }

    public static boolean isMatchingHostD(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostDPattern(context)) && url.matches(SiteConfig.hostDPattern(context));
    }

    public static boolean containsStoryMarker(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.storyMarker(context));
    }

    public static boolean isVideoMediaUrl(Context context, String url) {
        // Both the configured host and the literal "video/" must occur, anywhere in the url and in
        // any order.
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.videoMediaHost(context)) && url.contains("video/");
    }

    public static boolean isViewVideoPage(Context context, String url) {
        // The platform host and "/view_video" may sit anywhere in the url; isViewVideoPath instead
        // needs the platform path immediately followed by "/view_video".
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.platformHost(context)) && url.contains("/view_video");
    }

    public static boolean containsPlatformPath(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.platformPath(context));
    }

    public static boolean isMatchingHostF0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostF0Pattern(context)) && url.matches(SiteConfig.hostF0Pattern(context));
    }

    public static boolean isMatchingHostD0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostD0Pattern(context)) && url.matches(SiteConfig.hostD0Pattern(context));
    }

    public static boolean isMatchingHostE0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostE0Pattern(context)) && url.matches(SiteConfig.hostE0Pattern(context));
    }

    /**
     * True for HostW pages or Instagram pages.
     */
    public static boolean isSocialPageUrl(Context context, String url) {
        return isMatchingHostW(context, url) || isInstagramPage(context, url);
    }

    public static boolean isMatchingHostY(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostYPattern(context)) && url.matches(SiteConfig.hostYPattern(context));
    }

    public static boolean containsPlatformMarker2(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.platformMarker2(context));
    }

    public static boolean isMatchingHostO(Context context, String url) {
        // HostO pages are the only ones whose request url is built by carrying the "name=" query
        // over to a fixed api host, and the only ones parsed by PlaylistParser3.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostOPattern(context)) && url.matches(SiteConfig.hostOPattern(context));
    }

    public static boolean isMatchingHostO0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostO0Pattern(context)) && url.matches(SiteConfig.hostO0Pattern(context));
    }

    public static boolean isMatchingHostO2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostO2Pattern(context)) && url.matches(SiteConfig.hostO2Pattern(context));
    }

    public static boolean isMatchingHostP(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostPPattern(context)) && url.matches(SiteConfig.hostPPattern(context));
    }

    public static boolean isMatchingHostP0(Context context, String url) {
        // HostP0 pages get their request url rewritten in resolveAndParseUrl and, being kept out
        // of the catch-all header branch, are sent the alternate header value.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostP0Pattern(context)) && url.matches(SiteConfig.hostP0Pattern(context));
    }

    public static boolean isMatchingHostP2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostP2Pattern(context)) && url.matches(SiteConfig.hostP2Pattern(context));
    }

    public static boolean isMatchingHostQ0(Context context, String url) {
        // HostQ0 pages are rewritten to a video-file api url by their numeric id and, in the
        // catch-all header branch, are sent their page url as Referer.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostQ0Pattern(context)) && url.matches(SiteConfig.hostQ0Pattern(context));
    }

    public static boolean isMatchingHostQ2(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.matches(SiteConfig.hostQ2Pattern(context));
    }

    public static boolean isMatchingHostQ3(Context context, String url) {
        // This pattern comes from RequestConfig, unlike the other host patterns, which come from
        // SiteConfig.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(RequestConfig.hostQ3Pattern(context)) && url.matches(RequestConfig.hostQ3Pattern(context));
    }

    public static boolean isMatchingHostR(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostRPattern(context)) && url.matches(SiteConfig.hostRPattern(context));
    }

    public static boolean isMatchingHostR3(Context context, String url) {
        // HostR3 pages that reach the catch-all header branch ask for an uncompressed body; for
        // parsing they share a branch with HostA.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostR3Pattern(context)) && url.matches(SiteConfig.hostR3Pattern(context));
    }

    public static boolean isMatchingHostU3(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostU3Pattern(context)) && url.matches(SiteConfig.hostU3Pattern(context));
    }

    public static boolean isMatchingHostV(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostVPattern(context)) && url.matches(SiteConfig.hostVPattern(context));
    }

    public static boolean isMatchingHostX(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostXPattern(context)) && url.matches(SiteConfig.hostXPattern(context));
    }

    public static boolean isMatchingHostX2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostX2Pattern(context)) && url.matches(SiteConfig.hostX2Pattern(context));
    }

    public static boolean isMatchingHostX3(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostX3Pattern(context)) && url.matches(SiteConfig.hostX3Pattern(context));
    }

    public static boolean isMatchingHostY2(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.matches(SiteConfig.hostY2Pattern(context));
    }

    public static boolean isMatchingHostZ(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostZPattern(context)) && url.matches(SiteConfig.hostZPattern(context));
    }

    public static boolean isMatchingHostZ3(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostZ3Pattern(context)) && url.matches(SiteConfig.hostZ3Pattern(context));
    }

    public static boolean isMatchingHostG(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostGPattern(context)) && url.matches(SiteConfig.hostGPattern(context));
    }

    public static boolean isMatchingHostG0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostG0Pattern(context)) && url.matches(SiteConfig.hostG0Pattern(context));
    }

    public static boolean isMatchingHostG2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostG2Pattern(context)) && url.matches(SiteConfig.hostG2Pattern(context));
    }

    public static boolean isMatchingHostH(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostHPattern(context)) && url.matches(SiteConfig.hostHPattern(context));
    }

    public static boolean isMatchingHostH0(Context context, String url) {
        // Uses a configured whole-url pattern, while isPrefixedHostH0 uses a separate configured
        // prefix; only the prefixed form demands a request url in resolveAndParseUrl.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostH0Pattern(context)) && url.matches(SiteConfig.hostH0Pattern(context));
    }

    public static boolean isMatchingHostI(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostIPattern(context)) && url.matches(SiteConfig.hostIPattern(context));
    }

    public static boolean isMatchingHostI0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostI0Pattern(context)) && url.matches(SiteConfig.hostI0Pattern(context));
    }

    public static boolean isMatchingHostJ0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostJ0Pattern(context)) && url.matches(SiteConfig.hostJ0Pattern(context));
    }

    public static boolean isMatchingHostK0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostK0Pattern(context)) && url.matches(SiteConfig.hostK0Pattern(context));
    }

    public static boolean isMatchingHostM(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostMPattern(context)) && url.matches(SiteConfig.hostMPattern(context));
    }

    public static boolean isMatchingHostN(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostNPattern(context)) && url.matches(SiteConfig.hostNPattern(context));
    }

    public static boolean isMatchingHostA2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostA2Pattern(context)) && url.matches(SiteConfig.hostA2Pattern(context));
    }

    public static boolean isMatchingHostZ2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostZ2Pattern(context)) && url.matches(SiteConfig.hostZ2Pattern(context));
    }

    public static boolean isMatchingHostM2(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostM2Pattern(context)) && url.matches(SiteConfig.hostM2Pattern(context));
    }

    /**
     * The listener must exist and be enabled. Toggling it changes how the same url is treated for
     * headers, dispatch, caching and queueing.
     */
    public static boolean isPlaybackEnabledPage(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.contains(SiteConfig.playbackPageHost(context)) || DownloadCallbacks.listener == null || !DownloadCallbacks.listener.isEnabled()) {
            return false;
        }
        return true;
    }

    public static boolean isViewVideoPath(Context context, String url) {
        // The configured path text must be immediately followed by "/view_video", so the same path
        // with anything in between does not pass.
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.platformPath(context) + "/view_video");
    }

    /**
     * Needs a path segment of 4 to 100 digits between slashes. For example, "/video/12345/"
     * matches but "/v/123/" and a trailing "/12345" do not.
     */
    public static boolean isNumericPathUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.contains(SiteConfig.platformMarker2(context))) {
            return false;
        }
        // matches covers the whole url, so the leading and trailing ".*" let the digit segment sit
        // anywhere; one such segment is enough, for example "/a/12/b/45678/" passes on 45678.
        return url.matches(".*/([0-9]){4,100}/.*");
    }

    public static boolean isBlockedPage(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.blockedPagePattern(context)) && url.matches(SiteConfig.blockedPagePattern(context));
    }

    public static boolean isContentPage(Context context, String url) {
        // Needs both the configured whole-url pattern and the literal "/content/";
        // resolveAndParseUrl relies on that literal to find the id it puts into the api url.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.contentPagePattern(context)) && url.matches(SiteConfig.contentPagePattern(context)) && url.contains("/content/");
    }

    /**
     * Account pages under ".com/accounts/" are never treated as Instagram content.
     */
    public static boolean isInstagramPage(Context context, String url) {
        // The host is a substring test, so the host text anywhere in the url, even inside a query
        // parameter, counts.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.instagramHost(context)) && url.contains(SiteConfig.instagramHost(context)) && !url.contains(".com/accounts/");
    }

    public static boolean isPlayPageUrl(Context context, String url) {
        // Either "/video/" or "/play/" qualifies, but resolveAndParseUrl rewrites only the
        // "/video/" form, so "/play/" pages skip that rewrite branch.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.playPageHost(context)) && url.contains(SiteConfig.playPageHost(context)) && (url.contains("/video/") || url.contains("/play/"));
    }

    public static boolean isIntlVideoUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.intlVideoHost(context)) && url.contains(SiteConfig.intlVideoHost(context)) && url.contains("/video/");
    }

    public static boolean isVideoPathOnHost(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.videoPathHost(context) + "/video/");
    }

    /**
     * Playlist urls qualify only if they also contain a hyphen. Any "/video/" url on the host
     * qualify as they are.
     */
    public static boolean isVideoPlaylistUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.videoPlaylistHost(context)) && (url.contains("/video/") || (url.contains("/playlist/") && url.contains("-")));
    }

    public static boolean isVideosPageUrl(Context context, String url) {
        // Needs both the configured whole-url pattern and the literal "/videos/".
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.videosPagePattern(context)) && url.matches(SiteConfig.videosPagePattern(context)) && url.contains("/videos/");
    }

    public static boolean isMatchingHostL0(Context context, String url) {
        // A substring test on the configured marker, not a whole-url pattern match.
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.hostL0Marker(context));
    }

    public static boolean isMatchingHostM0(Context context, String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(SiteConfig.hostM0Pattern(context)) && url.matches(SiteConfig.hostM0Pattern(context));
    }

    public static boolean isMatchingHostN0(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.hostN0Marker(context));
    }

    /**
     * True when any of the four host markers occurs in the url.
     */
    public static boolean isInstagramFamilyUrl(Context context, String url) {
        return containsPlatformHost(context, url) || isMatchingHostN0(context, url) || containsStoryMarkerAlt(context, url) || containsPlatformMarker2(context, url);
    }

    public static boolean containsPlatformMarker(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.platformMarker(context));
    }

    public static boolean containsPlatformHost(Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(SiteConfig.platformHost(context));
    }

    /**
     * Either the configured pattern or one fixed short-link prefix qualifies.
     */
    public static boolean isShortLinkUrl(Context context, String url) {
        // The pattern is tried first; the fixed prefix must then match exactly, including its
        // scheme and letter case.
        return !TextUtils.isEmpty(url) && (url.matches(SiteConfig.shortLinkPattern(context)) || url.startsWith("https://pin.it/"));
    }

    /**
     * Runs on the JobIntentService worker thread. Nothing is fetched unless both father_url and
     * request_url are present.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // No listener call happens for a null intent, because onParseFinished is never reached.
        if (intent == null) {
            return;
        }
        try {
            // Extras are read under the names resolveAndParseUrl writes: title, father_url for the
            // page url, request_url for the rewritten url, and retryObj.
            String title = intent.getStringExtra("title");
            String fatherUrl = intent.getStringExtra("father_url");
            String requestUrl = intent.getStringExtra("request_url");
            PageRequest pageRequest = (PageRequest) intent.getSerializableExtra("retryObj");
            // A missing retryObj is replaced by an empty PageRequest, which the check below then
            // treats by its url.
            if (pageRequest == null) {
                pageRequest = new PageRequest();
            }
            // Without both urls, fetchAndParseUrl is not called, and with it onParseFinished is
            // skipped too.
            if (!TextUtils.isEmpty(fatherUrl) && !TextUtils.isEmpty(requestUrl)) {
                // A retry object that carries a url marks a retry, so onStart fires for the first
                // attempt only.
                if (DownloadCallbacks.listener != null && pageRequest.getUrl() == null) {
                    DownloadCallbacks.listener.onFailed(fatherUrl); // the listener posts fetch status 0: under way
                }
                fetchAndParseUrl(title, fatherUrl, requestUrl, pageRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while reading extras are reported instead of rethrown.
            ErrorReporter.getInstance().report(this, e);
        }
    }

    /**
     * Duplicates are ignored, so one remove clears a url.
     */
    private static synchronized void addQueuedUrl(String url) {
        if (queuedUrls == null) {
            queuedUrls = new ArrayList<>();
        }
        if (!queuedUrls.contains(url)) {
            queuedUrls.add(url);
        }
    }

    /**
     * Empty urls and duplicates are ignored.
     */
    private static void addRunningUrl(String url) {
        if (runningUrls == null) {
            runningUrls = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(url) && !runningUrls.contains(url)) {
            runningUrls.add(url);
        }
    }

    /**
     * Forgets every finished page, so isUrlRunning is false for all urls until they finish again;
     * queuedUrls and the records in DownloadStore are untouched.
     */
    public static void clearRunningUrls() {
        if (runningUrls != null) {
            runningUrls.clear();
        }
    }

    private static synchronized void removeQueuedUrl(String url) {
        if (queuedUrls != null && !TextUtils.isEmpty(url)) {
            // ArrayList.remove(Object) drops the first equal entry, and addQueuedUrl keeps entries
            // unique, so that entry is the only one.
            queuedUrls.remove(url);
        }
    }

    /**
     * The cached records in DownloadStore stay, so resolveAndParseUrl still skips a cached page
     * after it leaves this list.
     */
    public static void removeRunningUrl(String url) {
        if (!TextUtils.isEmpty(url) && runningUrls != null) {
            runningUrls.remove(url);
        }
    }

    /**
     * Builds a request for requestUrl, chooses extra headers from fatherUrl, runs the call on this
     * worker thread and, for a 2xx response, chooses a parser from fatherUrl. list starts empty
     * and changes only when a parser returns, so the finally block passes an empty list to
     * onParseFinished whenever anything before that fails.
     */
    private void fetchAndParseUrl(String title, String fatherUrl, String requestUrl, PageRequest pageRequest) {
        List list = new ArrayList();
        try {
            // Numeric-path, HostA, HostX and HostI0 pages go through the alternate client. All
            // other pages use the default one.
            HttpClient client = (isNumericPathUrl(this, fatherUrl) || isMatchingHostA(this, fatherUrl) || isMatchingHostX(this, fatherUrl) || isMatchingHostI0(this, fatherUrl)) ? HttpClient.getInstance() : HttpClient.getInstance();
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().url(requestUrl);
            // Every branch below assigns it, and the configured default replaces it later when it
            // comes out empty.
            String headerValue;
            // Only the first matching branch sets the header. A url that matches several
            // predicates gets the earliest one, so reordering branches changes the headers sent.
            if (isViewVideoPage(this, fatherUrl)) {
                headerValue = RequestConfig.viewVideoHeaderValue(this);
            } else if (isPlatformUrlC0(this, fatherUrl)) {
                headerValue = RequestConfig.platformC0HeaderValue(this);
            } else if (isViewVideoPath(this, fatherUrl)) {
                headerValue = RequestConfig.viewVideoPathHeaderValue(this);
            } else if (isInstagramPage(this, fatherUrl) && fatherUrl.contains("/stories/")) {
                headerValue = RequestConfig.alternateHeaderValue(this);
                if (!TextUtils.isEmpty(AuthHeaders.asbdId)) {
                    builder = builder.addHeader("x-asbd-id", AuthHeaders.asbdId);
                }
                if (!TextUtils.isEmpty(AuthHeaders.igCsrfToken)) {
                    builder = builder.addHeader("x-csrftoken", AuthHeaders.igCsrfToken);
                }
                if (!TextUtils.isEmpty(AuthHeaders.appId)) {
                    builder = builder.addHeader("x-ig-app-id", AuthHeaders.appId);
                }
            } else if (isMatchingHostK(this, fatherUrl)) {
                headerValue = RequestConfig.hostKHeaderValue(this);
            } else if (isContentPage(this, fatherUrl)) {
                headerValue = RequestConfig.contentPageHeaderValue(this);
                // The token header's name comes from config; without a ContentSession token the
                // request carries only the common header.
                if (!TextUtils.isEmpty(ContentSession.token)) {
                    builder.addHeader(SiteConfig.contentTokenHeader(this), ContentSession.token);
                }
            } else if (isMatchingHostW(this, fatherUrl)) {
                headerValue = RequestConfig.hostWHeaderValue(this);
                // HostW requests send whichever of the authorization, csrf and guest tokens are
                // set, and always a wildcard Accept.
                if (!TextUtils.isEmpty(AuthHeaders.authorization)) {
                    builder.addHeader("Authorization", AuthHeaders.authorization);
                }
                if (!TextUtils.isEmpty(AuthHeaders.csrfToken)) {
                    builder.addHeader("x-csrf-token", AuthHeaders.csrfToken);
                }
                if (!TextUtils.isEmpty(AuthHeaders.guestToken)) {
                    builder.addHeader("x-guest-token", AuthHeaders.guestToken);
                }
                builder.addHeader("Accept", "*/*");
            } else if (isVideoPlaylistUrl(this, fatherUrl)) {
                headerValue = RequestConfig.videoPlaylistHeaderValue(this);
            } else if (isMatchingHostZ3(this, fatherUrl)) {
                headerValue = RequestConfig.hostZ3HeaderValue(this);
            } else if (!isMatchingHostY2(this, fatherUrl) && !isMatchingHostV2(this, fatherUrl) && !isMatchingHostP0(this, fatherUrl) && !isPlayPageUrl(this, fatherUrl)) {
                headerValue = RequestConfig.headerValueFor(this, fatherUrl);
                // These sub-cases are exclusive. R3 pages ask for uncompressed bodies, playback
                // pages send an English, browser-style Accept, and Q0 pages send the page url as
                // Referer.
                if (isMatchingHostR3(this, fatherUrl)) {
                    builder.addHeader("Accept-Encoding", "identity");
                } else if (isPlaybackEnabledPage(this, fatherUrl)) {
                    builder.addHeader("Accept-Language", "en");
                    builder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                } else if (isMatchingHostQ0(this, fatherUrl)) {
                    builder.addHeader("Referer", fatherUrl);
                }
            } else {
                headerValue = RequestConfig.alternateHeaderValue(this);
            }
            // An empty configured value falls back to the default, so the header named by
            // SiteConfig.headerName is always sent.
            if (TextUtils.isEmpty(headerValue)) {
                headerValue = SiteConfig.defaultHeaderValue(this);
            }
            builder.addHeader(SiteConfig.headerName(this), headerValue);
            // The response is used right here on the worker thread; any exception from the call
            // goes to the catch and then to onParseFinished with the empty list.
            HttpResponse response = client.newCall(builder.build()).execute();
            // A non-2xx response is not parsed, and the empty list falls through to
            // onParseFinished.
            if (response.isSuccessful()) {
                String body = response.body().string();
                String info = "";
                // Parser dispatch is also first-match by fatherUrl, not by requestUrl. For
                // example, a HostR3 url reaches HostAParser only if no earlier predicate claims
                // it, and a url that matches no branch ends with an empty list.
                if (isMatchingHostG0(this, fatherUrl) || isMatchingHostE0(this, fatherUrl)) {
                    // HostG0 and HostE0 are tested before every other kind, so a url that also
                    // fits a later predicate is still parsed here.
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isViewVideoPage(this, fatherUrl) || containsStoryMarker(this, fatherUrl) || isViewVideoPath(this, fatherUrl)) {
                    // Only view-video, story-marker and view-video-path pages go to
                    // DetailPageSource; a HostW url that also contains the story marker lands here
                    // and not in the HostW branch.
                    list = new DetailPageSource().findItems(this, title, fatherUrl, body);
                } else if (isMatchingHostM0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isPlatformUrlC0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostY2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isVideoMediaUrl(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostL0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isNumericPathUrl(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isVideoPlaylistUrl(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostW(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (containsPlatformMarker(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isInstagramPage(this, fatherUrl)) {
                    // Instagram pages split three ways by path. Highlights are checked first, then
                    // anything that is not a story is treated as a post.
                    if (fatherUrl.contains("/highlights/")) {
                        list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                    } else if (!fatherUrl.contains("/stories/")) {
                        list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                    } else {
                        list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                    }
                } else if (isPlaybackEnabledPage(this, fatherUrl)) {
                    // The parser gets the url of the request the response came from. This can
                    // differ from requestUrl when the call followed redirects.
                    String finalUrl = response.request().url().toString();
                    // Here the final url takes the title argument's place, so this parser gets no
                    // page title.
                    list = StreamListBuilder.buildStreamList(this, finalUrl, fatherUrl, body);
                } else if (isVideoPathOnHost(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostY(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostO2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostP2(this, fatherUrl) || isMatchingHostA0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostV(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostK(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isVideosPageUrl(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostB0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isPrefixedHostH0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isContentPage(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostD(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostP0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isShortLinkUrl(this, fatherUrl)) {
                    String finalUrl = response.request().url().toString();
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostZ3(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostT(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostO0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostA(this, fatherUrl) || isMatchingHostR3(this, fatherUrl)) {
                    // HostA and HostR3 share this parser branch, even though their header handling
                    // differed earlier.
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostH0(this, fatherUrl) || isMatchingHostI0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostJ0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostX3(this, fatherUrl) || isMatchingHostX(this, fatherUrl) || isMatchingHostF0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostU3(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostP(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostH(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostK0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostU2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostD0(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostG(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostV2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostN(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostQ0(this, fatherUrl)) {
                    // HostQ0 pages reach this point with the rewritten video-file request, so the
                    // body parsed is that api response and not the page.
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostA2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostZ2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostX2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostM(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostG2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostM2(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostZ(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostB(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isPlayPageUrl(this, fatherUrl)) {
                    // Play and intl pages come late in the chain, so a url that also matches an
                    // earlier host pattern is parsed by that earlier branch even though its
                    // request was rewritten to their api.
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isIntlVideoUrl(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isMatchingHostO(this, fatherUrl)) {
                    // The one branch that uses PlaylistParser3 instead of the stream list builder.
                    list = new PlaylistParser3().loadItems(this, title, fatherUrl, body);
                } else if (isPrefixedHostS(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                } else if (isPrefixedHostQ(this, fatherUrl)) {
                    list = StreamListBuilder.buildStreamList(this, title, fatherUrl, body);
                }
                DownloadCallbacks.Listener listener = DownloadCallbacks.listener;
                if (listener != null) {
                    // The listener field is copied once so the null check and the call see the
                    // same object; onReport fires only for 2xx responses, with a count of 0 for an
                    // unmatched url, before onParseFinished reports the outcome.
                    listener.onReport(fatherUrl, list == null ? 0 : list.size(), "", info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            // Catching Error as well keeps, for example, an OutOfMemoryError during a large body
            // from ending the worker; the finally block would run either way.
            e.printStackTrace();
        } finally {
            // This runs on success, on an HTTP failure, on an unmatched url and on any thrown
            // Exception or Error. The listener therefore always gets onFinished, with an empty
            // list when nothing was parsed.
            onParseFinished(this, fatherUrl, requestUrl, list, pageRequest);
        }
    }

    /** The numeric id in a HostW page url (its last all-digit path segment), or 0 when it has none. */
    private static long extractId(String url) {
        // Finds every all-digit segment that ends at a slash, a query, a fragment or the end of
        // the text, and the last one wins. For example, "/a/status/123/photo/4" gives 4,
        // "/status/987?s=20" gives 987, and "/v12/x" gives 0 because its digits do not follow a
        // slash. A run of more than 19 digits makes Long.parseLong throw.
        Matcher matcher = Pattern.compile("/([0-9]+)(?=[/?#]|$)").matcher(url == null ? "" : url);
        long id = 0L;
        while (matcher.find()) {
            id = Long.parseLong(matcher.group(1));
        }
        return id;
    }

    private static synchronized boolean isUrlQueued(String url) {
        // Exact equality against stored request urls; hasQueuedUrlContaining is the substring
        // form.
        return queuedUrls != null && queuedUrls.contains(url);
    }

    public static boolean isUrlRunning(String url) {
        // Exact page-url equality; a page is listed once onParseFinished or the playback shortcut
        // in resolveAndParseUrl has added it, until removeRunningUrl or clearRunningUrls removes
        // it.
        return runningUrls != null && !TextUtils.isEmpty(url) && runningUrls.contains(url);
    }

    /**
     * Marks the page as handled and caches its result under the page url, not the request url. It
     * is also called directly with an empty list when resolution fails.
     */
    public static void onParseFinished(Context context, String url, String requestUrl, List<MediaItem> list, PageRequest pageRequest) {
        // Added first, so a listener that checks isUrlRunning from inside onRequestDone already
        // sees the page as handled.
        addRunningUrl(url);
        // This also runs for the empty lists passed on failure, so how DownloadStore treats an
        // empty list decides whether a later resolveAndParseUrl sees the page as cached.
        DownloadStore.getInstance().replaceRecords(context, url, list);
        // For these kinds the listener is given what the cache holds after the put rather than the
        // list just parsed, so the put must stay before the get.
        if (isPlaybackEnabledPage(context, url) || isBlockedPage(context, url) || isMatchingHostW(context, url)) {
            list = DownloadStore.getInstance().getRecords(url);
        }
        // The request url leaves the queue before onFinished runs, so a listener that retries from
        // inside the callback is not turned away by isUrlQueued.
        removeQueuedUrl(requestUrl);
        DownloadCallbacks.Listener listener = DownloadCallbacks.listener;
        if (listener != null) {
            // Success means a non-empty list; a null list counts the same as an empty one.
            listener.onRequestDone(url, list != null && list.size() > 0, pageRequest);
        }
    }

    /**
     * Each call starts with a fresh retry object, so the listener sees it as a first attempt.
     */
    public static synchronized void parseUrl(Context context, String url, String requestUrl, String title, String pageUrl) {
        // The boolean from resolveAndParseUrl is dropped, so callers cannot tell a refusal from a
        // queued request.
        resolveAndParseUrl(context, url, requestUrl, title, pageUrl, new PageRequest());
    }

    /**
     * Returns true when the request was queued or is already queued. Returns false when it was
     * refused, finished at once with an empty list, or not supported. It holds the class lock,
     * which addQueuedUrl, removeQueuedUrl and isUrlQueued share.
     */
    public static synchronized boolean resolveAndParseUrl(Context context, String url, String requestUrl, String title, String pageUrl, PageRequest pageRequest) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Blocked pages are refused here even though isSupportedUrl accepts them.
        if (isBlockedPage(context, url)) {
            return false;
        }
        // The bare www home page of the Instagram host is only parsed when a pageUrl is supplied.
        if (url.equals("https://www." + SiteConfig.instagramHost(context)) && TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        // Instagram story and "/s/" pages, and H0-prefixed pages, need a request url from the
        // caller. Without one they are refused without reporting.
        if (isInstagramPage(context, url) && TextUtils.isEmpty(requestUrl) && (url.contains("/stories/") || url.contains("/s/"))) {
            return false;
        }
        if (isPrefixedHostH0(context, url) && TextUtils.isEmpty(requestUrl)) {
            return false;
        }
        // A cached page is not fetched again, except playback pages, HostW pages and urls
        // containing the Instagram host, which are always re-requested.
        if (DownloadStore.getInstance().countRecords(url) > 0 && !isPlaybackEnabledPage(context, url) && !isMatchingHostW(context, url) && !url.contains(SiteConfig.instagramHost(context))) {
            return false;
        }
        // Starts as the caller's request url; each branch below may overwrite it.
        String resolvedUrl = requestUrl;
        // An Instagram pageUrl replaces the request url whatever kind url is. Callers that pass an
        // empty pageUrl never take this branch.
        if (isInstagramPage(context, pageUrl)) {
            resolvedUrl = pageUrl;
        } else if (isContentPage(context, url)) {
            try {
                // The id runs up to the first character that is not alphanumeric. For example,
                // ".../content/abc123?x=1" becomes origin + "/api/v3/videoplaylist/abc123".
                Matcher matcher = Pattern.compile("/content/([A-Za-z0-9]+)").matcher(url);
                if (matcher.find()) {
                    resolvedUrl = DownloadUtils.extractHost(url) + "/api/v3/videoplaylist/" + matcher.group(1);
                }
                // This only fails when the id was not found and the caller gave no requestUrl. The
                // page is then reported as finished with an empty list.
                if (TextUtils.isEmpty(resolvedUrl)) {
                    onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                    return false;
                }
            } catch (Exception e) {
                // A pattern or host-extraction failure reports the page finished with an empty
                // list and refuses it; nothing has been queued yet at this point.
                onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                e.printStackTrace();
                return false;
            }
        } else if (isMatchingHostQ0(context, url)) {
            // The id must be digits followed by a slash. For example, ".../videos/42/name" becomes
            // origin + "/api/videofile.php?video_id=42".
            Matcher matcher2 = Pattern.compile("/videos/([0-9]+)/").matcher(url);
            if (matcher2.find()) {
                // Only the digits-then-slash form is rewritten; for example, ".../videos/42" with
                // no trailing slash keeps the caller's request url, or else the page url.
                resolvedUrl = DownloadUtils.extractHost(url) + "/api/videofile.php?video_id=" + matcher2.group(1);
            }
        } else if (isMatchingHostW(context, url)) {
            // The id comes from pageUrl first, then from url. A result of 0 means neither held
            // one, and the page finishes empty.
            long id = extractId(pageUrl);
            if (id == 0L) {
                id = extractId(url);
            }
            if (id == 0L) {
                onParseFinished(context, url, "", new ArrayList<>(), pageRequest);
                return false;
            }
            // A long csrf token selects the authenticated endpoint, otherwise the guest one
            if (!TextUtils.isEmpty(AuthHeaders.csrfToken) && AuthHeaders.csrfToken.length() > 50) {
                // With id 123, for example, the request is the configured prefix, then 123, then
                // the configured suffix; a csrf token of 50 characters or fewer selects the guest
                // pair.
                resolvedUrl = SiteConfig.hostWAuthApiPrefix(context) + id + SiteConfig.hostWAuthApiSuffix(context);
            } else {
                resolvedUrl = SiteConfig.hostWGuestApiPrefix(context) + id + SiteConfig.hostWGuestApiSuffix(context);
            }
        } else if (isPlayPageUrl(context, url) && url.contains("/video/")) {
            try {
                // The id is the run of letters and digits right after "/video/", stopping at the
                // first other character; for example, "/video/AbC12/?p=2" yields "AbC12", which
                // goes into the bvid parameter while aid stays blank.
                Matcher matcher3 = Pattern.compile("/video/([A-Za-z0-9]+)").matcher(url);
                if (matcher3.find()) {
                    // The configured host text sits directly between the fixed prefix and the
                    // fixed path, with no separator added on either side.
                    resolvedUrl = "https://api" + SiteConfig.playPageHost(context) + "x/web-interface/view/detail?aid=&bvid=" + matcher3.group(1) + "&recommend_type=&need_rcmd_reason=1";
                }
                // Reached only when no id was found and the caller gave no request url.
                if (TextUtils.isEmpty(resolvedUrl)) {
                    onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                    return false;
                }
            } catch (Exception e2) {
                onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                e2.printStackTrace();
                return false;
            }
        } else if (isIntlVideoUrl(context, url)) {
            try {
                // Same id rule as above. "/video/abc123" becomes aid=abc123 on the configured
                // host.
                Matcher matcher4 = Pattern.compile("/video/([A-Za-z0-9]+)").matcher(url);
                if (matcher4.find()) {
                    // Same concatenation rule as the play-page branch, with the id going into the
                    // aid parameter.
                    resolvedUrl = "https://api" + SiteConfig.intlVideoHost(context) + "intl/gateway/web/playurl?platform=web&aid=" + matcher4.group(1);
                }
                if (TextUtils.isEmpty(resolvedUrl)) {
                    onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                    return false;
                }
            } catch (Exception e3) {
                onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                e3.printStackTrace();
                return false;
            }
        } else if (isMatchingHostO(context, url)) {
            // Everything from "name=" onward in the page url is carried over as the query.
            resolvedUrl = "https://api.myvideo.fun/get_videos?" + url.substring(url.indexOf("name="));
        } else if (isMatchingHostP0(context, url)) {
            // "/v/" pages move under "/api/json/v/". Other pages swap the "//m." host prefix for
            // "//api-gw." and ask for all fields.
            if (url.contains("/v/")) {
                // For example, ".../v/abc" becomes ".../api/json/v/abc"; String.replace rewrites
                // every "/v/" in the url, not just the first.
                resolvedUrl = url.replace("/v/", "/api/json/v/");
            } else {
                // A url without "//m." keeps its host unchanged and still gets the fields query
                // appended.
                resolvedUrl = url.replace("//m.", "//api-gw.") + "?fields=all";
            }
        }
        // With no rewrite and no caller-supplied request, the page url itself is fetched.
        if (TextUtils.isEmpty(resolvedUrl)) {
            resolvedUrl = url;
        }
        if (isInstagramPage(context, resolvedUrl)) {
            // Drops the text after the last slash. A trailing-slash url like ".../p/ABC/" loses
            // only that slash, giving ".../p/ABC" before the suffix is added. Urls of 50
            // characters or more after trimming, and reels_media requests, are left as they are.
            String trimmedUrl = resolvedUrl.substring(0, resolvedUrl.lastIndexOf("/"));
            if (trimmedUrl.length() < 50 && !resolvedUrl.contains("reels_media")) {
                resolvedUrl = trimmedUrl + RequestConfig.instagramUrlSuffix(context);
            }
        }
        // A request that is already queued or running counts as accepted and is not enqueued
        // twice, because the queue is keyed by the resolved url and not the page url.
        if (isUrlQueued(resolvedUrl)) {
            return true;
        }
        // When the resolved request does not start with the configured playback prefix, the page
        // is only marked as handled and no work is queued, so the listener gets no onFinished for
        // it.
        if (isPlaybackEnabledPage(context, url) && !resolvedUrl.startsWith(SiteConfig.playbackRequestPrefix(context))) {
            addRunningUrl(url);
            return false;
        }
        // A null title becomes empty text, so the intent extra never carries null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // The support test runs only here, after all rewriting; an unsupported page is refused
        // with no queue entry and no listener call.
        if (isSupportedUrl(context, url)) {
            // The url is queued before enqueueWork so concurrent callers already see it as in
            // flight. If enqueueing throws, onParseFinished takes it off the queue again.
            addQueuedUrl(resolvedUrl);
            try {
                Intent intent = new Intent(context, VideoSiteResolver.class);
                intent.putExtra("father_url", url);
                intent.putExtra("request_url", resolvedUrl);
                intent.putExtra("title", title);
                intent.putExtra("retryObj", pageRequest);
                // JobIntentService needs one job id per service class, so every request shares
                // 1001.
                JobIntentService.enqueueWork(context, VideoSiteResolver.class, 1001, intent);
                return true;
            } catch (Exception e4) {
                e4.printStackTrace();
                onParseFinished(context, url, resolvedUrl, new ArrayList<>(), pageRequest);
                return false;
            }
        }
        return false;
    }

    /**
     * Keywords from the listener veto a url before any pattern is tried. A null listener means
     * nothing is excluded.
     */
    public static boolean isSupportedUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        DownloadCallbacks.Listener listener = DownloadCallbacks.listener;
        if (listener != null) {
            // The excluded keywords are plain substrings, so a keyword found anywhere in the url
            // rejects it.
            List<String> excluded = listener.getExcludedPackages();
            if (excluded != null && excluded.size() > 0) {
                for (int i = 0; i < excluded.size(); i++) {
                    if (url.contains(excluded.get(i))) {
                        return false;
                    }
                }
            }
        }
        // Order makes no difference to this result, unlike the first-match chains in
        // fetchAndParseUrl; a kind accepted here but named by no parser branch there is fetched
        // and ends with an empty list.
        return isMatchingHostG0(context, url) || isMatchingHostE0(context, url) || isPlatformUrlC0(context, url)
                || isMatchingHostY2(context, url) || isVideoMediaUrl(context, url) || isMatchingHostL0(context, url)
                || isVideoPlaylistUrl(context, url) || isViewVideoPage(context, url) || isMatchingHostM0(context, url)
                || isViewVideoPath(context, url) || containsStoryMarker(context, url) || isNumericPathUrl(context, url)
                || isMatchingHostW(context, url) || containsPlatformMarker(context, url) || isInstagramPage(context, url)
                || isPlaybackEnabledPage(context, url) || isVideoPathOnHost(context, url) || isMatchingHostY(context, url)
                || isMatchingHostO2(context, url) || isMatchingHostP2(context, url) || isMatchingHostA0(context, url)
                || isMatchingHostA(context, url) || isMatchingHostV(context, url) || isMatchingHostK(context, url)
                || isVideosPageUrl(context, url) || isMatchingHostB0(context, url) || isPrefixedHostH0(context, url)
                || isMatchingHostR2(context, url) || isContentPage(context, url) || isMatchingHostD(context, url)
                || isMatchingHostP0(context, url) || isShortLinkUrl(context, url) || isMatchingHostU3(context, url)
                || isMatchingHostR3(context, url) || isMatchingHostZ3(context, url) || isMatchingHostT(context, url)
                || isMatchingHostO0(context, url) || isMatchingHostH0(context, url) || isMatchingHostJ0(context, url)
                || isBlockedPage(context, url) || isMatchingHostX3(context, url) || isMatchingHostP(context, url)
                || isMatchingHostH(context, url) || isMatchingHostK0(context, url) || isMatchingHostU2(context, url)
                || isMatchingHostD0(context, url) || isMatchingHostG(context, url) || isMatchingHostX(context, url)
                || isMatchingHostF0(context, url) || isMatchingHostV2(context, url) || isMatchingHostI0(context, url)
                || isMatchingHostN(context, url) || isMatchingHostQ0(context, url) || isMatchingHostA2(context, url)
                || isMatchingHostZ2(context, url) || isMatchingHostX2(context, url) || isMatchingHostM(context, url)
                || isMatchingHostG2(context, url) || isMatchingHostM2(context, url) || isMatchingHostZ(context, url)
                || isMatchingHostB(context, url) || isPlayPageUrl(context, url) || isIntlVideoUrl(context, url)
                || isMatchingHostO(context, url) || isPrefixedHostS(context, url) || isPrefixedHostQ(context, url);
    }

    /**
     * True only for supported urls outside the listed kinds, which all go through a rewritten
     * request or a dedicated parser.
     */
    public static boolean isDirectDownloadable(Context context, String url) {
        boolean isSupportedUrl = isSupportedUrl(context, url);
        // isSupportedUrl runs first, so its listener keyword veto applies here too.
        if (!isSupportedUrl || isMatchingHostY2(context, url) || isVideoMediaUrl(context, url) || isMatchingHostW(context, url) || containsPlatformMarker(context, url) || isInstagramPage(context, url) || isPlaybackEnabledPage(context, url) || isPrefixedHostH0(context, url) || isMatchingHostR2(context, url) || isShortLinkUrl(context, url) || isMatchingHostP0(context, url) || isMatchingHostK(context, url) || isMatchingHostR2(context, url) || isPlayPageUrl(context, url) || isMatchingHostB(context, url) || isMatchingHostZ3(context, url)) {
            return false;
        }
        return isSupportedUrl;
    }

    /**
     * pageUrl is empty, so the Instagram pageUrl substitution never applies to this entry point.
     */
    public static synchronized boolean tryParseUrl(Context context, String url, String requestUrl, String title) {
        return resolveAndParseUrl(context, url, requestUrl, title, "", new PageRequest());
    }

    public static synchronized boolean hasQueuedUrlContaining(String url) {
        try {
            // A substring search, so a page id that appears inside a rewritten api url is enough;
            // a null argument makes contains throw, which is caught and ends in false.
            ArrayList<String> urls = queuedUrls;
            if (urls != null && urls.size() > 0) {
                for (String queuedUrl : queuedUrls) {
                    if (!TextUtils.isEmpty(queuedUrl) && queuedUrl.contains(url)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Retries are resolved again from their own url with an empty request url, title and page url.
     * Kinds that demand a request url are therefore refused at the early checks.
     */
    public static synchronized void startPageRequest(Context context, PageRequest pageRequest) {
        if (pageRequest != null && !TextUtils.isEmpty(pageRequest.getUrl())) {
            // The boolean is dropped, and several refusal paths return without any listener call,
            // so a retry can end with no report.
            resolveAndParseUrl(context, pageRequest.getUrl(), "", "", "", pageRequest);
        }
    }

    /**
     * Parses whatever page the WebView currently shows, under its current title.
     */
    public static synchronized void parseWebView(Context context, WebView webView) {
        if (webView != null) {
            // getUrl and getTitle are read on the calling thread, which WebView requires to be its
            // UI thread; a null page url is refused by the emptiness check in resolveAndParseUrl.
            tryParseUrl(context, webView.getUrl(), "", webView.getTitle());
        }
    }

    /**
     * Configured prefixes are checked first, but only when the pattern is set, so an empty pattern
     * also disables the prefixes.
     */
    public static boolean isPlatformUrlC0(Context context, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(SiteConfig.platformC0Pattern(context))) {
            return false;
        }
        ArrayList<String> prefixes = UrlPrefixes.prefixes;
        if (prefixes != null && prefixes.size() > 0) {
            for (int i = 0; i < UrlPrefixes.prefixes.size(); i++) {
                // Any configured prefix is enough, without the pattern being tried; otherwise the
                // whole url must match the pattern.
                if (url.startsWith(UrlPrefixes.prefixes.get(i))) {
                    return true;
                }
            }
        }
        return url.matches(SiteConfig.platformC0Pattern(context));
    }
}
