/*
 * Watches the resource requests a page makes and picks out media streams to queue as downloads.
 * shouldInterceptRequest is the hub: after block-list and skip checks it routes each URL by
 * substring or file extension to handleSegments (playlist parsing), handleFetchedResource
 * (manifest parsing), downloadPartial (a range probe), handleMediaRequest or handleDocument (which
 * refetches and dispatches by a response header), or straight to DownloadStore. The page URL and
 * title attached to each item are instance state assigned in onLoadResource, and while currentUrl
 * is null every request passes through untouched. onPageStarted and onPageFinished add per-site
 * redirects, page recording and event reporting, while subclasses supply the activity, the enabled
 * switch and the reporting hooks.
 */
package app.web.intercept;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.supprot.design.widgit.view.BrowserWebView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.media.detect.VideoSiteResolver;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.config2.HlsPlaylistParser;
import app.config2.MpdParser;

import app.browser.BaseWebViewClient;

import app.res.StringResolver;

import app.util3.RemoteConfig;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.KeywordMatcher;
import app.util3.AppLogger;
import app.util3.UrlBlocker;

import http.HttpRequest;
import http.HttpResponse;

import app.net.HttpClient;

import app.config2.DownloadStore;
import app.config2.AppConfig;
import app.config2.RuleConfig;
import app.config2.DownloadUtils;

import app.model.ValueHolder;

import model.Candidate;
import model.MediaItem;

import app.report.ErrorReporter;

import app.url.UrlWrapper;

import app.webbridge.WebViewUrlLoader;
import app.webbridge.WebViewInjector;

public abstract class MediaWebViewClient extends BaseWebViewClient {

    /**
     * Static, so it is shared by every client instance; when it is non-null it is consulted before
     * any other check in shouldInterceptRequest, and a match gets an empty response instead of the
     * real load.
     */
    public static UrlBlocker cachedSniffer;

    /**
     * Cached Host for current session.
     */
    private static String cachedHost;

    public static boolean sniffingDisabled = false;

    /**
     * Flag to track user is agent is applied.
     */
    private boolean userAgentApplied;

    /**
     * Holds the current page title.
     */
    private String pageTitle;

    /**
     * Returns false when no page URL is known, so nothing is skipped before onLoadResource has
     * run; otherwise any one keyword, target-URL or remote-rule hit skips sniffing for the
     * request.
     */
    private boolean shouldSkip(Context context, String url) {
        if (TextUtils.isEmpty(currentUrl))
            return false;

        // The checks short-circuit in order, and only isTargetUrl looks at the request URL; the
        // others test the page URL. The last clause uses String.matches, so the whole page URL
        // must match the cached pattern as a regex, and only while RuleConfig is disabled.
        return KeywordMatcher.getInstance().matchesAnyKeyword(context, currentUrl)
                || KeywordMatcher.getInstance().isTargetUrl(context, url)
                || KeywordMatcher.getInstance().matchesRemoteRule(context, currentUrl)
                || (!RuleConfig.isEnabled(context) && currentUrl.matches(getCachedHost(context)));
    }

    /**
     * Built lazily from AppConfig's host pattern with one resolved substring replaced by another,
     * then kept in a static field for the process; if the result is empty it is rebuilt on every
     * call.
     */
    public static String getCachedHost(Context context) {
        if (TextUtils.isEmpty(cachedHost))
            cachedHost = AppConfig.getHostPattern(context).replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        return cachedHost;
    }

    /**
     * Checks whether current url is special or not.
     *
     * @param uri URL for check.
     * @return true => special, false => non-special.
     */
    private boolean isSpecialUrl(Context context, String uri) {

        // In maintenance mode only the direct-download check decides; otherwise any one of the
        // site checks returning true is enough.
        return RemoteConfig.isMaintenanceMode(context) ? VideoSiteResolver.isDirectDownloadable(context, uri) :
                VideoSiteResolver.containsPlatformHost(context, uri) ||
                        VideoSiteResolver.isXvideosUrl(context, uri) ||
                        VideoSiteResolver.isXnxxUrl(context, uri) ||
                        VideoSiteResolver.isXhamsterUrl(context, uri) ||
                        VideoSiteResolver.isYoujizzUrl(context, uri) ||
                        VideoSiteResolver.isSpankbangUrl(context, uri) ||
                        VideoSiteResolver.isYoupornRegUrl(context, uri) ||
                        VideoSiteResolver.isRedtubeUrl(context, uri) ||
                        VideoSiteResolver.isTube8Url(context, uri);
    }

    /**
     * Apply user agent to this session.
     */
    private static void applyUserAgent(WebView mWebView) {
        // Touches WebSettings, so it has to run on the UI thread; shouldInterceptRequest therefore
        // posts it through runOnUiThread.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUserAgentString(RuleConfig.defaultValue);
    }

    /**
     * Handles normal media requests.
     *
     * @param request request object.
     * @param url     media url
     */
    private void handleMediaRequest(WebResourceRequest request, String url, boolean skipChecks) {

        // This branch wins whenever its flag is on and the header is present, even with skipChecks
        // true; in that case the skipChecks branch is never tried. When skipChecks is false and
        // this condition fails, the method does nothing.
        if (RemoteConfig.isNotificationsOn(getActivity()) && request.getRequestHeaders() != null && request.getRequestHeaders().containsKey(StringResolver.resolve("", ""))) {
            String range = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            // A missing header value or any value other than the expected one ends processing
            // here.
            if (range == null || !range.equals(StringResolver.resolve("", "")))
                return;

            // String.matches needs the whole page URL to match, so a partial match still lets the
            // probe run.
            if (!currentUrl.matches(StringResolver.resolve("", ""))) {
                AppLogger.log(getActivity(), StringResolver.resolve("", "") + url);
                downloadPartial(request, url);
            }

        } else if (skipChecks) {
            // Three ordered routes reach handleDocument: a user-gesture request containing a
            // substring while tracking is on, a URL containing one substring but not another, or a
            // request whose header value is non-empty and not contained in the page URL.
            if (RemoteConfig.isTrackingEnabled(getActivity()) && request.hasGesture() && url.contains(StringResolver.resolve("", ""))) {
                handleDocument(request, url);
            } else if (url.contains(StringResolver.resolve("", "")) && !url.contains(StringResolver.resolve("", "")))
                handleDocument(request, url);

            else if (RemoteConfig.isCrashReportingOn(getActivity()) && request.getRequestHeaders() != null && request.getRequestHeaders().containsKey(StringResolver.resolve("", ""))) {
                String hostUrl = request.getRequestHeaders().get(StringResolver.resolve("", ""));
                if (!TextUtils.isEmpty(hostUrl) && !currentUrl.contains(hostUrl))
                    handleDocument(request, url);
            }
        }
    }


    /**
     * Requests a range of the url and queues the media it returns.
     *
     * @param url url to request.
     */
    private void downloadPartial(WebResourceRequest request, String url) {

        // Runs a blocking network call on the interception thread. The header map is read without
        // a null check, and any exception, that one included, is caught below and only printed.
        try {
            String userAgent = request.getRequestHeaders().get(StringResolver.resolve("", ""));

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().url(url)
                    .header(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(userAgent))
                builder = builder.header(StringResolver.resolve("", ""), userAgent);

            String referer = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(referer))
                builder = builder.header(StringResolver.resolve("", ""), referer);

            HttpRequest httpRequest = builder.build();

            HttpResponse httpResponse = HttpClient.getInstance().newCall(httpRequest).execute();
            AppLogger.log(getActivity(), StringResolver.resolve("", "") + httpResponse);
            // Only a 206 Partial Content reply is treated as media; every other status just closes
            // the response.
            if (httpResponse.code() == HttpURLConnection.HTTP_PARTIAL) {
                String contentRange = httpResponse.header(StringResolver.resolve("", ""));
                if ((contentRange != null) && (contentRange.startsWith(StringResolver.resolve("", "")) || contentRange.startsWith(StringResolver.resolve("", "")))) {

                    // The prefix of the returned header value picks the item type, 2 for the first
                    // prefix and 4 otherwise, and the type in turn picks which key pair resolves
                    // the quality label.
                    int type = contentRange.startsWith(StringResolver.resolve("", "")) ? 2 : 4;

                    String title = pageTitle;
                    if (TextUtils.isEmpty(title))
                        title = CommonUtils.extractHost(currentUrl) + StringResolver.resolve("", "") + System.currentTimeMillis();

                    String qualityKey;
                    String qualitySalt;
                    if (type == 2) {
                        qualityKey = "";
                        qualitySalt = "";
                    } else {
                        qualityKey = "";
                        qualitySalt = "";
                    }
                    String quality = StringResolver.resolve(qualityKey, qualitySalt);
                    // Uses the URL of the request that produced the response rather than the
                    // intercepted URL, so a redirected target is what gets stored.
                    MediaItem mediaInfo = DownloadUtils.newDownloadInfo(httpResponse.request().url().toString(), currentUrl, type, quality, title);
                    mediaInfo.setResumable(true);

                    if (!TextUtils.isEmpty(userAgent))
                        mediaInfo.setUserAgent(userAgent);
                    else
                        mediaInfo.setUserAgent(StringResolver.resolve("", ""));
                    if (!TextUtils.isEmpty(referer))
                        mediaInfo.setReferer(referer);

                    // The size comes from the range end of the response and is kept only when
                    // positive.
                    long contentLength = DownloadUtils.parseRangeEnd(httpResponse);
                    if (contentLength > 0)
                        mediaInfo.setFileSize(contentLength);

                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookies are looked up for the media URL itself, not the page, so the
                    // download can send what the WebView holds for that host.
                    String cookies = cookieManager.getCookie(mediaInfo.getUrl());
                    if (!TextUtils.isEmpty(cookies))
                        mediaInfo.setCookie(cookies);

                    DownloadStore.getInstance().queue(getActivity(), mediaInfo);
                }
            }
            httpResponse.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the playlist at the url and adds each stream it lists.
     */
    private void handleSegments(WebResourceRequest request, String url) {
        // Skipped entirely when the page URL is on the whitelist. Header values start as empty
        // strings but become null when the map lacks a key; the isEmpty checks further down treat
        // both alike.
        if (!RemoteConfig.matchesWhitelist(getActivity(), currentUrl)) {
            AppLogger.log(getActivity(), StringResolver.resolve("", "") + url);
            String title = pageTitle;
            String userAgent = "";
            String origin = "";
            String referer = "";

            if (request.getRequestHeaders() != null) {
                userAgent = request.getRequestHeaders().get(StringResolver.resolve("", ""));
                referer = request.getRequestHeaders().get(StringResolver.resolve("", ""));
                origin = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            }

            // The parser's static referer is set to the page URL before the fetch, so every
            // instance shares and overwrites it.
            HlsPlaylistParser.referer = currentUrl;
            ArrayList<Candidate> streamList = HlsPlaylistParser.fetchStreamsWithHeaders(getActivity(), url, userAgent, referer, origin);

            if (streamList != null && !streamList.isEmpty()) {
                if (TextUtils.isEmpty(title))
                    title = CommonUtils.extractHost(currentUrl) + StringResolver.resolve("", "") + System.currentTimeMillis();

                // Cookies are fetched once, for the base URL of the first stream, and attached to
                // every stream in the list.
                UrlWrapper urlParser = new UrlWrapper(streamList.get(0).getUrl());
                String cookies = CookieManager.getInstance().getCookie(urlParser.getBaseUrl());

                for (Candidate stream : streamList) {
                    // Streams with a size of zero or less are dropped.
                    if (stream.getSize() > 0) {
                        if (RemoteConfig.isWebViewEnabled(getActivity()))
                            stream.normalizeUrl();

                        MediaItem info = DownloadUtils.newResumableInfo(stream.getUrl(), currentUrl, title, stream.getQuality(), 0, "");

                        if (!TextUtils.isEmpty(userAgent))
                            info.setUserAgent(userAgent);
                        if (!TextUtils.isEmpty(referer))
                            info.setReferer(referer);
                        if (!TextUtils.isEmpty(origin))
                            info.setOrigin(origin);

                        if (!TextUtils.isEmpty(cookies))
                            info.setCookie(cookies);

                        // Quality is set again only when positive, on top of the value already
                        // passed to newResumableInfo.
                        if (stream.getQuality() > 0)
                            info.setQuality(stream.getQuality());

                        info.setFormat(stream.getFormat());
                        info.setTitle(stream.getTitle());
                        // addIfAbsent leaves the store unchanged when an equal item is already
                        // there, so repeated requests for one playlist do not duplicate entries.
                        DownloadStore.getInstance().addIfAbsent(getActivity(), info);
                    }
                }
            }
        }
    }

    /**
     * Fetches the url and hands its body to the manifest parser.
     */
    private void handleFetchedResource(WebResourceRequest request, String url) {

        // The same three request headers are copied onto the outgoing request when non-empty, so
        // the fetch looks like the page's own.
        AppLogger.log(getActivity(), StringResolver.resolve("", "") + url);
        String userAgent = "";
        String origin = "";
        String referer = "";

        if (request.getRequestHeaders() != null) {
            userAgent = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            referer = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            origin = request.getRequestHeaders().get(StringResolver.resolve("", ""));
        }
        try {
            HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder().url(url);
            if (!TextUtils.isEmpty(userAgent))
                httpRequestBuilder = httpRequestBuilder.header(StringResolver.resolve("", ""), userAgent);
            if (!TextUtils.isEmpty(referer))
                httpRequestBuilder = httpRequestBuilder.header(StringResolver.resolve("", ""), referer);
            if (!TextUtils.isEmpty(origin))
                httpRequestBuilder = httpRequestBuilder.header(StringResolver.resolve("", ""), origin);
            HttpRequest httpRequest = httpRequestBuilder.build();

            HttpResponse httpResponse = HttpClient.getInstance().newCall(httpRequest).execute();
            // The body is read whole into a string and handed to MpdParser along with the manifest
            // URL, page URL, headers and title; what it finds is handled by the parser, and this
            // method returns nothing.
            if (httpResponse.isSuccessful()) {
                String responseText = httpResponse.body().string();
                MpdParser mpdParser = new MpdParser();
                mpdParser.parseManifest(getActivity(), responseText, url, currentUrl, referer, userAgent, origin, pageTitle);
            }

            httpResponse.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the url and dispatches it by the content type of the response.
     */
    private void handleDocument(WebResourceRequest request, String url) {

        try {
            // A fresh GET of the URL; the header map is read without a null check, so a null map
            // throws and is caught below.
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().url(url).get();

            String userAgent = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(userAgent))
                builder = builder.header(StringResolver.resolve("", ""), userAgent);

            String referer = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(referer))
                builder = builder.header(StringResolver.resolve("", ""), referer);

            String origin = request.getRequestHeaders().get(StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(origin))
                builder = builder.header(StringResolver.resolve("", ""), origin);

            HttpRequest httpRequest = builder.build();
            final HttpResponse httpResponse = HttpClient.getInstance().newCall(httpRequest).execute();
            // Only a plain 200 is dispatched, so a 206 or a redirect status that was not followed
            // is ignored.
            if (httpResponse.code() == HttpURLConnection.HTTP_OK) {
                String mimeType = httpResponse.header(StringResolver.resolve("", ""));
                if (mimeType != null) {
                    // equalsIgnoreCase needs an exact value, so a header carrying extra parameters
                    // after the type matches neither route. Both targets fetch the URL again, so a
                    // dispatched resource is downloaded twice.
                    if (mimeType.equalsIgnoreCase(StringResolver.resolve("", "")) || mimeType.equalsIgnoreCase(StringResolver.resolve("", "")))
                        handleSegments(request, httpResponse.request().url().toString());
                    else if (mimeType.equalsIgnoreCase(StringResolver.resolve("", ""))) {
                        final String finalUrl = httpResponse.request().url().toString();
                        handleFetchedResource(request, finalUrl);
                    }
                }
            }
            httpResponse.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // currentUrl and pageTitle are refreshed from the view on each resource load; every
        // handler reads them for titles, referers and skip checks.
        Context context = view.getContext();
        currentUrl = view.getUrl();
        pageTitle = view.getTitle();
        // super is called only when the view has no context; otherwise a throttled injection runs,
        // and only while the client is enabled.
        if(context == null)
            super.onLoadResource(view, url);
        else {
            if(isEnabled())
                WebViewInjector.injectThrottled(context, view);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        WebViewUrlLoader.loadUrl(view, url);
        // While the parser's static user agent is still empty, each finished page also loads a
        // resolved URL into the view.
        if (TextUtils.isEmpty(HlsPlaylistParser.userAgent))
            view.loadUrl(StringResolver.resolve("", ""));

        Context context = view.getContext();

        if (context != null) {
            String site = CommonUtils.extractHost(url);

            if (!TextUtils.isEmpty(site)) {
                // An event carrying the page host is sent only when a host can be extracted.
                EventReporter.sendEvent(context, StringResolver.resolve("", ""), site);
                AppLogger.log(context, url);
                // Behind a build flag, a fixed event is also sent for hosts containing a given
                // substring, and every host is sent directly as well.
                if (androidx.core.app.BuildConfig.IS_TIKTOK) {
                    if (site.contains(StringResolver.resolve("", "")))
                        EventReporter.sendDirect(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    EventReporter.sendDirect(context, StringResolver.resolve("", ""), site);
                }
            }
        }

        // Only the first matching site check acts. Three handlers are posted after 2000, 1200 and
        // 3700 ms so the page has time to render; the last runs at once.
        if (view instanceof BrowserWebView) {

            if (VideoSiteResolver.isVimeoUrl(context, url))
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BrowserWebView) view).handleVimeoPage();
                    }
                }, 2000);

            else if (VideoSiteResolver.isFacebookUrl(context, url))
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BrowserWebView) view).handleFacebookPage();
                    }
                }, 1200);

            else if (VideoSiteResolver.isMatchingHostW(context, url))
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BrowserWebView) view).handleTwitterPage();
                    }
                }, 3700);

            else if (VideoSiteResolver.isIdaprikolUrl(context, url)) {
                ((BrowserWebView) view).handleIdaprikolPage();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // A site is recorded at most once per process: its name goes into the shared RecordedSites
        // set only after recordPage runs, so while the client is disabled the site is checked
        // again on each later page start. URLs containing the configured tag are left out.
        if (getActivity() != null && KeywordMatcher.getInstance().matchesAnyKeyword(getActivity(), url) && !url.contains(StringResolver.resolve("", "") + AppConfig.getUrlTag(getActivity())) && !androidx.fragment.app.RecordedSites.getAll().contains(CommonUtils.getSiteName(getActivity(), url))) {

            if (isEnabled()) {
                recordPage(getActivity(), url);
                androidx.fragment.app.RecordedSites.getAll().add(CommonUtils.getSiteName(getActivity(), url));
            }
        }

        // Each redirect starts a new navigation from inside onPageStarted; the last two branches
        // load their configured value only when it is non-empty, and getCountryCode's value is
        // loaded as a URL as it stands.
        if (VideoSiteResolver.isMatchingHostW(getActivity(), url) && url.contains(StringResolver.resolve("", ""))) {
            view.loadUrl(AppConfig.getTwitterRedirectUrl(getActivity()));
        } else if (VideoSiteResolver.isTiktokVideoUrl(getActivity(), url)) {
            String newUrl = AppConfig.getTiktokRedirectUrl(getActivity());
            if (!TextUtils.isEmpty(newUrl))
                view.loadUrl(newUrl);
        } else if (VideoSiteResolver.isOnlyfansSite(getActivity(), url)) {
            String countryCode = RemoteConfig.getCountryCode(getActivity());
            if (!TextUtils.isEmpty(countryCode))
                view.loadUrl(countryCode);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Interception is off while UrlBlocker is paused or no page URL is known.
        if (!UrlBlocker.paused && currentUrl != null) {

            // Blocked requests get an empty response
            if ((cachedSniffer != null) && cachedSniffer.shouldBlock(getActivity(), request.getUrl().toString())) {
                // The empty stream gives the page a zero-length body with a resolved MIME type and
                // encoding.
                ByteArrayInputStream emptyResponse = new ByteArrayInputStream("".getBytes());
                return new WebResourceResponse(StringResolver.resolve("", ""), StringResolver.resolve("", ""), emptyResponse);
            }

            String url = request.getUrl().toString();
            try {

                // Skipped requests, and any request made while the store already has a status for
                // the page URL, load normally.
                if (shouldSkip(getActivity(), url) || DownloadStore.getInstance().hasAnyStatus(currentUrl))
                    return super.shouldInterceptRequest(view, request);

                // Apply user agent
                if (url.startsWith(StringResolver.resolve("", "")) && !userAgentApplied &&
                        !TextUtils.isEmpty(RuleConfig.defaultValue)) {

                    // The flag is set before posting, so only the first matching request in this
                    // client triggers the change; that request itself still loads normally.
                    userAgentApplied = true;
                    getActivity().runOnUiThread(() -> applyUserAgent(view));
                    return super.shouldInterceptRequest(view, request);
                }

                // A substring match sends the URL to playlist parsing before any extension is
                // looked at.
                if (url.contains(StringResolver.resolve("", ""))) {
                    handleSegments(request, url);
                } else {

                    // MimeTypeMap drops the query and fragment and returns the extension without
                    // its dot, for example "mp4" for "a/v.mp4?x=1", and an empty string when there
                    // is none.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);

                    // Requests without a file extension
                    if (TextUtils.isEmpty(extension))
                        handleMediaRequest(request, url, true);

                    else if (extension.equals(StringResolver.resolve("", "")) && url.contains(StringResolver.resolve("", ""))) {
                        handleSegments(request, url);

                    } else {

                        // Requests of this extension from listed page hosts load untouched. Since
                        // && binds tighter than ||, the last clause needs both an exact host and a
                        // URL substring.
                        if (extension.equals(StringResolver.resolve("", "")) && RemoteConfig.isCheckEnabled(getActivity())) {
                            String host = CommonUtils.extractBaseHost(currentUrl);
                            if (!TextUtils.isEmpty(host) && (host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.contains(StringResolver.resolve("", ""))
                                    || host.equals(StringResolver.resolve("", "")) && url.contains(StringResolver.resolve("", ""))
                            ))
                                return super.shouldInterceptRequest(view, request);
                        } else if (extension.equals(StringResolver.resolve("", ""))) {
                            String host = CommonUtils.extractBaseHost(currentUrl);
                            if (!TextUtils.isEmpty(host) && host.contains(StringResolver.resolve("", "")))
                                return super.shouldInterceptRequest(view, request);
                        }

                        // The store decides whether the URL is a direct media file; when it
                        // returns an item, headers and cookies are set on that item and the
                        // extension chain below is not tried.
                        MediaItem mediaInfo = DownloadStore.getInstance().addFromUrl(getActivity(), url, currentUrl, pageTitle, false);
                        if (mediaInfo != null) {

                            String userAgent = "";
                            String referer = "";
                            // Missing headers leave null here; isEmpty treats null and empty
                            // alike, and an empty user agent falls back to a resolved default.
                            if (request.getRequestHeaders() != null) {
                                userAgent = request.getRequestHeaders().get(StringResolver.resolve("", ""));
                                referer = request.getRequestHeaders().get(StringResolver.resolve("", ""));
                            }

                            CookieManager cookieManager = CookieManager.getInstance();
                            String cookies = cookieManager.getCookie(url);

                            if (!TextUtils.isEmpty(userAgent))
                                mediaInfo.setUserAgent(userAgent);
                            else
                                mediaInfo.setUserAgent(StringResolver.resolve("", ""));
                            if (!TextUtils.isEmpty(referer))
                                mediaInfo.setReferer(referer);
                            if (!TextUtils.isEmpty(cookies))
                                mediaInfo.setCookie(cookies);

                        } else if (extension.equals(StringResolver.resolve("", ""))) {
                            handleSegments(request, url);

                        } else if (extension.equals(StringResolver.resolve("", "")) && url.contains(StringResolver.resolve("", ""))) {
                            handleSegments(request, url);

                        } else if (extension.equals(StringResolver.resolve("", ""))) {
                            // Depending on the URL, this extension is either parsed as a playlist
                            // or probed with a range request.
                            if (url.contains(StringResolver.resolve("", "")))
                                handleSegments(request, url);
                            else if (url.startsWith(StringResolver.resolve("", "")))
                                downloadPartial(request, url);

                        } else if (extension.equals(StringResolver.resolve("", ""))) {
                            handleFetchedResource(request, url);

                        } else if (currentUrl.startsWith(StringResolver.resolve("", "")) && currentUrl.contains(StringResolver.resolve("", ""))) {
                            handleMediaRequest(request, url, false);

                        } else if (extension.length() > 5)
                            handleMediaRequest(request, url, false);

                        else if (extension.equals(StringResolver.resolve("", ""))) {

                            // Queued directly as type 2 with a resolved quality label and the page
                            // title.
                            MediaItem mediaInfo2 = DownloadUtils.newDownloadInfo(url, currentUrl, 2, StringResolver.resolve("", ""), pageTitle);
                            DownloadStore.getInstance().queue(getActivity(), mediaInfo2);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are printed and reported, and the request still loads through super
                // below.
                e.printStackTrace();
                ErrorReporter.getInstance().report(getActivity(), e);
            }
            return super.shouldInterceptRequest(view, request);
        } else
            return super.shouldInterceptRequest(view, request);
    }

    /**
     * Gates script injection, page recording and detectMedia.
     */
    public abstract boolean isEnabled();

    protected abstract void recordPage(FragmentActivity activity, String url);

    /**
     * Supplies the activity used as context by every handler and as the target of runOnUiThread.
     */
    public abstract FragmentActivity getActivity();


    /**
     * Called by detectMedia only, with the pages it was given.
     */
    public abstract void reportMedia(Activity activity, ArrayList<ValueHolder> pages);

    /**
     * The currentUrl parameter shadows the field, so the check runs on the caller's URL;
     * reportMedia is called only when the client is enabled and isSpecialUrl accepts that URL.
     */
    public void detectMedia(Activity activity, String currentUrl, ArrayList<ValueHolder> pages) {
        if (isEnabled() && isSpecialUrl(activity, currentUrl))
            reportMedia(activity, pages);
    }
}
