/*
 * Receives data that scripts in a page's WebView pass to native code, turns it into MediaItem
 * records, and hands them to DownloadStore or VideoSiteResolver, reporting progress to the host
 * screen through ActionListener. The exposed methods are called on the WebView's JavaScript bridge
 * thread, so most of them post their work to the UI thread with runOnUiThread or push parsing to
 * TaskExecutor. The listener must be set with setListener first, because most handlers return
 * without doing anything while it is null. Static fields such as lastEatId, cachedTasks and the
 * status flags are shared by every bridge instance; jia fills cachedTasks and handleDrink reads
 * it. openHiddenWebView loads an id URL in a second WebView with this same bridge attached, and a
 * Handler destroys that WebView either when a result message arrives or after a 10 second timeout.
 */
package app.webbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config2.AppConfig;
import app.config2.DownloadStore;
import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import app.config2.StreamListBuilder;
import app.config2.TaskExecutor;
import app.media.detect.VideoSiteResolver;
import app.parse.ApiStreamParser;
import app.parse.HtmlVideoParser;
import app.parse.ListJsonParser;
import app.parse.NestedJsonParser;
import app.parse.WebVideoParser;
import app.res.StringResolver;
import app.util3.AppLogger;
import app.util3.EventReporter;
import app.util3.KeywordMatcher;
import app.util3.RemoteConfig;

import app.net.HttpClient;

import model.Candidate;
import model.MediaItem;

import org.json.JSONArray;
import org.json.JSONObject;

import values.ConfigValues;

import okhttp3.Request;
import okhttp3.Response;

/**
 * JavaScript Bridge - Handles Communication Between HTML Pages and Native Android
 */
public class JsBridge {
    /**
     * Static, so the first fbNewStyle call in the process suppresses later ones from any bridge
     * instance.
     */
    public static boolean fbNewStyleShown;
    /**
     * Same one-shot rule as fbNewStyleShown, flipped by rdShowRed.
     */
    public static boolean rdShowRedShown;

    private final Activity activity;
    private final WebView pageView;
    /**
     * Exists only between openHiddenWebView and destroyHiddenWebView; its tag holds the page URL
     * that fetchXanList files results under.
     */
    public WebView hiddenWebView;
    /**
     * Written at the end of handleEat, and only after a resolve request has started, so a
     * non-numeric id never replaces it.
     */
    private static String lastEatId;
    private ActionListener listener;

    /**
     * Per-instance throttle stamp shared by candy, sep, june and fetchXanList, so a call to one of
     * them blocks the others for 1000 ms as well.
     */
    private long lastClickTime;

    /**
     * Static, so results parsed by jia in one bridge are visible to handleDrink in any other; it
     * is refilled only when a parse returns items.
     */
    private static ArrayList<MediaItem> cachedTasks;

    /**
     * Each status field starts at 0 and is set to -1 by its matching Suc method; nothing in this
     * class sets it back, so each notifies at most once per process.
     */
    private static int commonStatus;
    private static int walkStatus;
    private static int drinkStatus;


    /**
     * Callbacks to the host screen; every call made from this class is posted to the UI thread
     * first.
     */
    public interface ActionListener {
        void onFinished(boolean success);

        void showFailure();

        void showEmpty();

        void showMessage(String message);

        void showLoading();
    }

    /**
     * The listener stays null until setListener is called, and most handlers return early until
     * then.
     */
    public JsBridge(Activity activity, WebView pageView) {
        this.activity = activity;
        this.pageView = pageView;
    }

    public static String getLastEatId() {
        return lastEatId;
    }

    /**
     * True once commonSuc has accepted a supported URL.
     */
    public static boolean isCommonDone() {
        return commonStatus == -1;
    }

    public static boolean isWalkDone() {
        return walkStatus == -1;
    }

    public static boolean isDrinkDone() {
        return drinkStatus == -1;
    }

    public void setListener(ActionListener l) {
        this.listener = l;
    }

    /**
     * Nulls are rejected on the bridge thread; the real work runs on the UI thread because
     * handleEat reads pageView's URL and title, and WebView methods must be called there.
     */
    @JavascriptInterface
    public void eat(String contents, String id) {
        if (contents == null || id == null) {
            return;
        }
        activity.runOnUiThread(() -> handleEat(id, contents));
    }

    /**
     * Stores any stream data carried in contents, then uses a numeric id to start a new resolve
     * for the current page, either through the hidden WebView or directly through
     * VideoSiteResolver.
     */
    private void handleEat(String id, String contents) {
        if (activity == null || pageView == null || listener == null) {
            return;
        }

        // Same id again for a page that is already handled
        if (TextUtils.equals(id, lastEatId) && DownloadStore.getInstance().hasAnyStatus(pageView.getUrl())) {
            listener.showEmpty();
            return;
        }

        // Content with this prefix is stored as-is against the page, with no stream URL and an
        // empty id.
        if (contents.startsWith(StringResolver.resolve("", ""))) {
            DownloadStore.getInstance().addWithoutUrl(activity, contents, pageView.getUrl(), pageView.getTitle(), "");
        } else if (contents.startsWith(StringResolver.resolve("", ""))) {
            try {
                int duration = WebVideoParser.parseTimeToMillis(contents);
                ArrayList<MediaItem> records = new ArrayList<>();

                // Group 2 of each match is the quality label and group 3 the stream URL, which has
                // a resolved substring stripped out.
                Pattern pattern = Pattern.compile(StringResolver.resolve("", ""));
                Matcher matcher = pattern.matcher(contents);
                while (matcher.find()) {
                    String url = matcher.group(3).replace(StringResolver.resolve("", ""), "");
                    String qualityString = matcher.group(2);
                    int size;
                    // The size is 100 times the quality height: one fixed label counts as 1080,
                    // giving 108000, and a parsed "720" gives 72000.
                    if (TextUtils.equals(qualityString, StringResolver.resolve("", ""))) {
                        size = 100 * 1080;
                    } else {
                        size = 100 * MediaItem.parseQuality(qualityString);
                    }
                    MediaItem record;
                    record = DownloadUtils.newResumableInfo(url, pageView.getUrl(), pageView.getTitle(),
                            size, duration, "");
                    records.add(record);
                }

                // A second URL taken from the content is added as one more record with size 10 and
                // its own tag.
                String videoUrl = WebVideoParser.extractTitle(contents);
                if (!TextUtils.isEmpty(videoUrl)) {
                    MediaItem resItem = DownloadUtils.newResumableInfo(videoUrl,
                            pageView.getUrl(), pageView.getTitle(), 10,
                            duration, "");
                    resItem.setTag(StringResolver.resolve("", ""));
                    records.add(resItem);
                }
                // Existing records are replaced only when at least one new record was built, so a
                // failed match keeps what the page already had.
                if (!records.isEmpty()) {
                    DownloadStore.getInstance().replaceRecords(activity, pageView.getUrl(), records);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The parsed value is discarded; the call only checks that the id is numeric, so ids like
        // "abc" or ones beyond the long range fall into the catch.
        try {
            Long.parseLong(id);

            AppLogger.log(activity, StringResolver.resolve("", "") + id);
        } catch (Exception e) {
            e.printStackTrace();
            // Non-numeric id: showEmpty if the page already has a status, showFailure if it only
            // has records, otherwise just log the page URL.
            if (DownloadStore.getInstance().hasAnyStatus(pageView.getUrl())) {
                listener.showEmpty();
            } else {
                ArrayList<MediaItem> records = DownloadStore.getInstance().getRecords(pageView.getUrl());
                if (!records.isEmpty()) {
                    listener.showFailure();
                } else {
                    AppLogger.log(activity, StringResolver.resolve("", "") + pageView.getUrl());
                }
            }
            return;
        }

        // Any running entry for the page is cleared before a new resolve is started for it.
        listener.showLoading();
        VideoSiteResolver.removeRunningUrl(pageView.getUrl());
        String server2 = RemoteConfig.getServerUrl(activity);
        // With a server URL configured, a script string embedding the escaped page URL is built
        // and handed to the hidden WebView, which runs it on each page start and finish.
        if (!TextUtils.isEmpty(server2)) {
            String tag = StringResolver.resolve("", "") +
                    server2 + StringResolver.resolve("", "") + escapeForScript(pageView.getUrl()) + StringResolver.resolve("", "");
            String js = AppConfig.getIdUrlPrefix(activity) + id;
            openHiddenWebView(pageView.getUrl(), js, tag);
        } else {
            VideoSiteResolver.tryParseUrl(activity, pageView.getUrl(),
                    AppConfig.getIdUrlPrefix(activity) + id, pageView.getTitle());
        }
        // Recorded last, so the duplicate check above only matches ids that actually started a
        // request.
        lastEatId = id;
    }

    /**
     * Runs entirely on the bridge thread, including the blocking HTTP call below, so the UI is
     * touched only through runOnUiThread.
     */
    @JavascriptInterface
    public void moon(String content, String url) {
        if (activity == null) {
            return;
        }

        AppLogger.log(activity, StringResolver.resolve("", "") + content);
        String contentId = "";
        try {
            // The content id is the fifth piece of the URL after splitting on a resolved
            // separator; a URL with fewer pieces leaves it empty.
            contentId = url.split(StringResolver.resolve("", ""))[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Links remembered by ApiStreamParser under this content id are reused: the page's records
        // are replaced by one record per link and the network lookup is skipped.
        if (!TextUtils.isEmpty(contentId) && ApiStreamParser.seenLinks != null) {
            if (ApiStreamParser.seenLinks.containsKey(contentId)) {
                ArrayList<String> urls = ApiStreamParser.seenLinks.get(contentId);
                if (urls != null && !urls.isEmpty()) {
                    DownloadStore.getInstance().clearRecords(url);
                    for (int i = 0; i < urls.size(); i++) {
                        DownloadStore.getInstance().addFromUrl(activity, urls.get(i), url, StringResolver.resolve("", ""), true);
                    }
                    activity.runOnUiThread(this::notifyMoonCached);
                    return;
                }
            }
        }

        // Without cached links the loading state is shown before any lookup begins.
        activity.runOnUiThread(this::notifyMoonMissing);
        // Look the content up remotely before using it
        if (content.equals(StringResolver.resolve("", "")) && !TextUtils.isEmpty(contentId)) {
            try {
                // The request carries the content id in one header and the referer, cookie and
                // origin values from ConfigValues in the others.
                String apiUrl = StringResolver.resolve("", "") + contentId;
                Request request = new Request.Builder()
                        .url(apiUrl)
                        .header(StringResolver.resolve("",""), StringResolver.resolve("","")+ contentId)
                        .header(StringResolver.resolve("",""), ConfigValues.refererValue)
                        .header(StringResolver.resolve("",""), ConfigValues.cookieValue)
                        .header(StringResolver.resolve("",""), ConfigValues.originValue)
                        .build();

                Response response = HttpClient.getInstance().newCall(request).execute();

                if (response.isSuccessful()) {
                    // On success, content is replaced by a string two objects deep in the JSON
                    // reply; on a non-success status it keeps its old value.
                    String jsonString = response.body().string();
                    JSONObject json = new JSONObject(jsonString);
                    content = json.getJSONObject(StringResolver.resolve("","")).getJSONObject(StringResolver.resolve("","")).getString(StringResolver.resolve("",""));
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If content still equals the marker after the lookup, the resolver is told the page
            // finished with no items and nothing more is tried.
            if (content.equals(StringResolver.resolve("", ""))) {
                VideoSiteResolver.onParseFinished(activity, url, "", new ArrayList<>(), null);
                return;
            }
        }
        // content is passed in the slot other callers use for the page title.
        VideoSiteResolver.removeRunningUrl(url);
        DownloadStore.getInstance().clearRecords(url);
        VideoSiteResolver.tryParseUrl(activity, url,
                StringResolver.resolve("", ""), content);
    }

    private static String escapeForScript(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.?=&-_~,;+".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Called once cached links have been stored for the page.
     */
    private void notifyMoonCached() {
        if (listener != null) {
            listener.showFailure();
        }
    }

    /**
     * Called when no cached links were found and a lookup may follow.
     */
    private void notifyMoonMissing() {
        if (listener != null) {
            listener.showLoading();
        }
    }


    /**
     * Parses the page response into items only when the page has no status yet, and separately
     * pulls a base URL out of base.
     */
    @JavascriptInterface
    public void vkt(String response, String json, String base, String url) {
        if (activity == null || json == null) {
            return;
        }

        if (!DownloadStore.getInstance().hasAnyStatus(url)) {
            ArrayList<MediaItem> items = new NestedJsonParser()
                    .parseResponse(activity, "", url, response);
            // The raw json is kept as NestedJsonParser.lastResponse only when items were found and
            // json is not empty.
            if (!items.isEmpty()) {
                VideoSiteResolver.onParseFinished(activity, url, "", items, null);
                if (!json.isEmpty()) {
                    NestedJsonParser.lastResponse = json;
                }
            }
        }

        if (base != null && base.contains(StringResolver.resolve("", ""))) {
            // start points just past the opening marker and the closing marker is searched from
            // there; with no closing marker the base URL runs to the end of the string.
            int start = base.indexOf(StringResolver.resolve("", "")) + StringResolver.resolve("","").length();
            int end = base.indexOf(StringResolver.resolve("", ""), start);
            NestedJsonParser.baseUrl = base.substring(start, end == -1 ? base.length() : end);
        }
    }

    /**
     * Builds a weighted list from a JSON array of tags and stores it as the playlist parser's user
     * agent.
     */
    @JavascriptInterface
    public void lg(String contents) {
        try {
            JSONArray array = new JSONArray(contents);
            List<String> tags = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                String tag = array.getString(i);
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
                // After the last tag of each run sharing a prefix, the prefix itself is added:
                // tags x_a, x_b, y_c (split on the separator into x, x, y) become x_a, x_b, x,
                // y_c, y.
                String prefix = tag.split(StringResolver.resolve("",""))[0];
                if (i + 1 >= array.length() ||
                        !TextUtils.equals(array.getString(i + 1).split(StringResolver.resolve("",""))[0], prefix)) {
                    if (!tags.contains(prefix)) {
                        tags.add(prefix);
                    }
                }
            }

            StringBuilder builder = new StringBuilder();
            // The first entry is appended plain and the rest go through the resolved format with
            // weights from 9 down, never below 1; in the example x_b gets 9, x gets 8, y_c 7 and y
            // 6.
            int weight = 10;
            for (int i = 0; i < tags.size(); i++) {
                if (weight == 10) {
                    builder.append(tags.get(i));
                } else {
                    builder.append(String.format(Locale.US, StringResolver.resolve("",""), tags.get(i), weight));
                }
                if (weight > 1) {
                    weight--;
                }
            }
            HlsPlaylistParser.userAgent = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages that already have a status are skipped; the JSON list is parsed off the bridge thread
     * by TaskExecutor.
     */
    @JavascriptInterface
    public void vom(String content, String url, String title) {
        if (DownloadStore.getInstance().hasAnyStatus(url)) {
            return;
        }
        TaskExecutor.getInstance().post(() -> parseVom(title, url, content));
    }

    /**
     * Records are replaced only when the parser produced at least one, so an empty parse keeps
     * existing records.
     */
    private void parseVom(String title, String url, String content) {
        ArrayList<MediaItem> records = new ArrayList<>();
        new ListJsonParser().parseJsonList(activity, title, url, content, records);
        if (!records.isEmpty()) {
            DownloadStore.getInstance().replaceRecords(activity, url, records);
        }
    }

    /**
     * pageTitle may be null and is passed on; the other three strings must be present.
     */
    @JavascriptInterface
    public void m3u8Content(String m3u8Url, String remoteHost, String pageUrl, String pageTitle) {
        // Reject if invalid
        if (m3u8Url == null || remoteHost == null || pageUrl == null) {
            return;
        }

        // Check if already queued
        if (DownloadStore.getInstance().hasAnyStatus(pageUrl)) {
            return;
        }

        // Check keyword filter
        if (KeywordMatcher.getInstance().matchesAnyKeyword(activity, pageUrl)) {
            return;
        }

        // Parse in background thread
        TaskExecutor.getInstance().post(() -> parseM3u8(remoteHost, m3u8Url, pageUrl, pageTitle));
    }

    /**
     * Parses the playlist segments and adds one record for the page when at least one segment was
     * found.
     */
    private void parseM3u8(String m3u8Url, String remoteHost, String pageUrl, String pageTitle) {
        // Extract base URL from m3u8 URL
        String baseUrl = DownloadUtils.extractHost(m3u8Url);
        String hostBase;
        // The directory part is taken from the URL without its query: "h/a/b/index.m3u8?t=1" gives
        // "h/a/b/"; a '?' at index 0 counts as no query.
        int params = m3u8Url.indexOf('?');
        if (params > 0) {
            String withoutParams = m3u8Url.substring(0, params);
            hostBase = withoutParams.substring(0, withoutParams.lastIndexOf('/') + 1);
        } else {
            hostBase = m3u8Url.substring(0, m3u8Url.lastIndexOf('/') + 1);
        }

        // Quality starts at 720 and the segment parser may change it along with the duration and
        // headers.
        Candidate candidate = new Candidate();
        candidate.setQuality(720);
        HlsPlaylistParser.parseSegmentEntries(activity, remoteHost, candidate,
                baseUrl, hostBase, pageUrl, RuleConfig.getUserAgent(activity), "");

        // A playlist with no segments adds nothing.
        if (candidate.getSegmentCount() > 0) {
            candidate.setUrl(m3u8Url);

            // The URL is normalized only when the WebView option is enabled in remote config.
            if (RemoteConfig.isWebViewEnabled(activity)) {
                candidate.normalizeUrl();
            }

            MediaItem record = DownloadUtils.newResumableInfo(candidate.getUrl(),
                    pageUrl, pageTitle, candidate.getQuality(), 0, "");
            record.setPageUrl(pageUrl);
            record.setUserAgent(RuleConfig.getUserAgent(activity));

            // The duration is set only when positive and is cast to int.
            if (candidate.getDuration() > 0) {
                record.setDuration((int) candidate.getDuration());
            }

            record.setHeaders(candidate.getHeaders());

            // addIfAbsent leaves an existing record for the page in place.
            DownloadStore.getInstance().addIfAbsent(activity, record);
        }
    }

    /**
     * An empty page URL is rejected; extractedUrl is passed to ApiStreamParser unchecked.
     */
    @JavascriptInterface
    public void st(String extractedUrl, String pageUrl) {
        if (activity == null || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        new ApiStreamParser().resolveStreams(activity, StringResolver.resolve("",""),
                extractedUrl, pageUrl);
    }

    /**
     * Parses HTML video data and caches the items for a later drink message; an empty result keeps
     * the previous cache.
     */
    @JavascriptInterface
    public void jia(String json, String url) {
        try {
            HtmlVideoParser parser = new HtmlVideoParser();
            String host = parser.extractTargetPath(url);
            ArrayList<MediaItem> items = parser.parseHtmlVideos(activity,
                    StringResolver.resolve("",""), host, json, url);
            if (!items.isEmpty()) {
                if (cachedTasks == null) {
                    cachedTasks = new ArrayList<>();
                }
                cachedTasks.clear();
                cachedTasks.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a JSON description of one page's streams, replaces its records and reports the
     * result to the resolver.
     */
    @JavascriptInterface
    public void candy(String contents) {
        if (activity == null || TextUtils.isEmpty(contents)) {
            return;
        }
        // Calls less than 1000 ms apart are dropped: with a call accepted at t=1000, one at t=1500
        // is ignored and one at t=2100 is accepted.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        // The stamp is set before parsing, so even a call with bad JSON starts a new throttle
        // window.
        lastClickTime = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject(contents);
            String pageUrl = json.optString(StringResolver.resolve("",""));
            VideoSiteResolver.removeRunningUrl(pageUrl);
            DownloadStore.getInstance().clearRecords(pageUrl);

            String title = json.optString(StringResolver.resolve("",""));
            String streamUrl = json.optString(StringResolver.resolve("",""));
            // The duration arrives in seconds, so 12 becomes 12000 ms; a missing field gives 0.
            int duration = json.optInt(StringResolver.resolve("","")) * 1000;
            List<MediaItem> records = new ArrayList<>();

            // Either a list of qualities or a single stream
            boolean hasList = json.has(StringResolver.resolve("",""));
            // With a list, each element becomes a resumable record whose quality goes through
            // parseQuality and whose last argument is the stream URL.
            if (hasList) {
                JSONArray array = json.getJSONArray(StringResolver.resolve("",""));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject element = array.getJSONObject(i);
                    records.add(DownloadUtils.newResumableInfo(element.optString(StringResolver.resolve("","")),
                            pageUrl, title, parseQuality(element.optString(StringResolver.resolve("",""))),
                            duration, streamUrl));
                }
                EventReporter.reportSite(activity, pageUrl, records.size(), "", "");
                // handler is null until openHiddenWebView has run once; the complete message
                // cancels the pending timeout and destroys the hidden WebView.
                if (handler != null) {
                    handler.removeMessages(MSG_XAN_TIMEOUT);
                    handler.sendEmptyMessage(MSG_XAN_COMPLETE);
                }
            } else {
                // Without a list, one type 3 record is built from the stream URL and marked as a
                // fallback.
                MediaItem record = DownloadUtils.newDownloadInfo(streamUrl, pageUrl, 3, "", title);
                record.setFallback(true);
                records.add(record);
            }

            VideoSiteResolver.onParseFinished(activity, pageUrl, "", records, null);

            // Only the single-stream path signals the listener here.
            if (!hasList) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null) {
                                listener.showFailure();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses items cached by jia when the message mentions the key of the first cached item,
     * otherwise pulls an id from the message and resolves a URL built from it.
     */
    private void handleDrink(String json) {
        if (activity == null || pageView == null || listener == null) {
            return;
        }
        // Use cached results if available
        if (cachedTasks != null && !cachedTasks.isEmpty()
                && json.contains(cachedTasks.get(0).getKey())) {
            DownloadStore.getInstance().clearRecords(pageView.getUrl());
            List<MediaItem> records = new ArrayList<>();
            // Each cached item is copied into a fresh record filed under the current page, keeping
            // its type, content type, title, priority, duration and caption.
            for (int i = 0; i < cachedTasks.size(); i++) {
                MediaItem record = DownloadUtils.newDownloadInfo(cachedTasks.get(i).getPageUrl(),
                        pageView.getUrl(), cachedTasks.get(i).getType(),
                        cachedTasks.get(i).getContentType(), cachedTasks.get(i).getTitle());
                record.setPriority(cachedTasks.get(i).getPriority());
                record.setDuration(cachedTasks.get(i).getDuration());
                record.setCaption(cachedTasks.get(i).getCaption());
                records.add(record);
            }
            VideoSiteResolver.onParseFinished(activity, pageView.getUrl(), "", records, null);

            // The status is checked after onParseFinished so the listener reflects what the
            // resolver did with the records.
            if (DownloadStore.getInstance().hasAnyStatus(pageView.getUrl())) {
                listener.showEmpty();
            } else {
                listener.showFailure();
            }
            // cachedTasks is not cleared here, so a later message with the same key takes this
            // path again.
            return;
        }

        AppLogger.log(activity, StringResolver.resolve("","") + json);

        // Pull the id out of the message
        Pattern pattern = Pattern.compile(StringResolver.resolve("",""));
        Matcher matcher = pattern.matcher(json);
        // Without a match nothing happens and no loading state is shown.
        if (matcher.find()) {
            listener.showLoading();

            // The first character of the match is dropped to get the id.
            String id = matcher.group().substring(1);
            String stakingUrl;
            // A shared key longer than 50 characters picks the primary URL template: 64 characters
            // uses it, exactly 50 uses the alternate one.
            if (!TextUtils.isEmpty(ConfigValues.sharedKey) && ConfigValues.sharedKey.length() > 50)
                stakingUrl = AppConfig.getDrinkUrlPrefix(activity) + id + AppConfig.getDrinkUrlSuffix(activity);
            else
                stakingUrl = AppConfig.getDrinkAltUrlPrefix(activity) + id + AppConfig.getDrinkAltUrlSuffix(activity);
            VideoSiteResolver.tryParseUrl(activity, pageView.getUrl(), stakingUrl, pageView.getTitle());
        }
    }

    /**
     * The first call flips the status to done and notifies; later calls return at once.
     */
    @JavascriptInterface
    public void drinkSuc() {
        if (drinkStatus == -1) {
            return;
        }
        drinkStatus = -1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished(true);
                }
            }
        });
    }

    /**
     * An unsupported URL leaves the status unchanged, so a later call with a supported URL can
     * still succeed.
     */
    @JavascriptInterface
    public void commonSuc(String url) {
        if (commonStatus == -1) {
            return;
        }
        if (VideoSiteResolver.isSupportedCommonUrl(activity, url)) {
            commonStatus = -1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinished(true);
                    }
                }
            });
        }
    }

    /**
     * Same one-shot pattern as drinkSuc.
     */
    @JavascriptInterface
    public void walkSuc() {
        if (walkStatus == -1) {
            return;
        }
        walkStatus = -1;
        activity.runOnUiThread(this::onWalkDone);
    }

    private void onWalkDone() {
        if (listener != null) {
            listener.onFinished(true);
        }
    }

    @JavascriptInterface
    public void walk(String contents) {
        activity.runOnUiThread(() -> handleWalk(contents));
    }

    /**
     * Finds a target path in the page text and resolves the URL built around it.
     */
    private void handleWalk(String contents) {
        if (activity == null || pageView == null || listener == null) {
            return;
        }
        AppLogger.log(activity, StringResolver.resolve("","") + contents);

        // Try each known marker in turn
        int start = contents.indexOf(StringResolver.resolve("",""));
        if (start < 0) {
            start = contents.indexOf(StringResolver.resolve("",""));
        }
        if (start < 0) {
            start = contents.indexOf(StringResolver.resolve("",""));
        }
        // With no marker the text is only logged and the loading state is not shown.
        if (start < 0) {
            AppLogger.log(activity, StringResolver.resolve("",""));
            return;
        }

        listener.showLoading();

        // The closing marker is searched from 8 characters past start; without one the segment
        // runs to the end of the text.
        int end = contents.indexOf(StringResolver.resolve("",""), start + 8);
        String segment;
        if (end > 0) {
            segment = contents.substring(start, end);
        } else {
            segment = contents.substring(start);
        }
        // The segment is cut again at a second marker, then one resolved substring is replaced
        // before it is wrapped in a fixed prefix and suffix.
        if (segment.contains(StringResolver.resolve("",""))) {
            segment = segment.substring(0, segment.indexOf(StringResolver.resolve("","")));
        }
        String path = segment.contains(StringResolver.resolve("",""))
                ? segment.replace(StringResolver.resolve("",""), StringResolver.resolve("","")) : segment;
        String targetUrl = StringResolver.resolve("","") + path
                + StringResolver.resolve("","");
        VideoSiteResolver.tryParseUrl(activity, pageView.getUrl(), targetUrl, pageView.getTitle());
    }

    /**
     * The listener is checked on the bridge thread so that nothing is posted when no listener is
     * set.
     */
    @JavascriptInterface
    public void noRes(String message) {
        if (activity == null || listener == null) {
            return;
        }

        activity.runOnUiThread(() -> onNoRes(message));
    }

    private void onNoRes(String message) {
        listener.showMessage(message);
    }

    @JavascriptInterface
    public void light() {
        AppLogger.log(activity, StringResolver.resolve("",""));
        activity.runOnUiThread(this::handleLight);
    }

    /**
     * Re-resolves the current page unless it already holds a type 3 record or one with positive
     * priority, in which case the existing records are kept and showFailure is called.
     */
    private void handleLight() {
        if (activity == null || pageView == null || listener == null) {
            return;
        }

        String pageUrl = pageView.getUrl();
        ArrayList<MediaItem> records = DownloadStore.getInstance().getRecords(pageUrl);

        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getType() == 3 || records.get(i).getPriority() > 0) {
                listener.showFailure();
                return;
            }
        }

        listener.showLoading();

        // Records are cleared only on the re-resolve path, after the loading state is shown.
        DownloadStore.getInstance().clearRecords(pageUrl);
        VideoSiteResolver.tryParseUrl(activity, pageUrl,
                StringResolver.resolve("",""), pageView.getTitle());
    }

    @JavascriptInterface
    public void drink(String json) {
        activity.runOnUiThread(() -> handleDrink(json));
    }

    @JavascriptInterface
    public void processRd(String json) {
        activity.runOnUiThread(() -> handleRd(json));
    }

    /**
     * Clears the page and resolves a URL built from a content id found in the message.
     */
    private void handleRd(String message) {
        if (activity == null || pageView == null || TextUtils.isEmpty(message)) {
            return;
        }

        try {
            // The clearing happens before the match, so a message without an id leaves the page
            // with no records and no loading state.
            VideoSiteResolver.removeRunningUrl(pageView.getUrl());
            DownloadStore.getInstance().clearRecords(pageView.getUrl());
            // Pull the content id out of the message
            Pattern pattern = Pattern.compile(StringResolver.resolve("",""));
            Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                // Group 1 of the match is the content id placed between the prefix and a fixed
                // suffix.
                String contentId = matcher.group(1);
                String targetUrl = AppConfig.getRdUrlPrefix(activity)+
                        StringResolver.resolve("","")+ contentId +StringResolver.resolve("","");
                VideoSiteResolver.tryParseUrl(activity, pageView.getUrl(), targetUrl, pageView.getTitle());
                if (listener != null) {
                    listener.showLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything runs on the UI thread because pageView is read inside the Runnable.
     */
    @JavascriptInterface
    public void rdl(String contents, String qualityMap) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || pageView == null || TextUtils.isEmpty(contents)) {
                    return;
                }
                try {
                    String pageUrl = pageView.getUrl();
                    String pageTitle = pageView.getTitle();
                    JSONObject json = new JSONObject(contents);
                    json = json.getJSONObject(StringResolver.resolve("",""));

                    // The duration is in seconds and multiplied to milliseconds, as in candy.
                    int duration = json.optInt(StringResolver.resolve("","")) * 1000;
                    JSONArray array = json.getJSONArray(StringResolver.resolve("",""));
                    ArrayList<MediaItem> records = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element gives the stream URL from one nested object and the quality
                        // integer from two objects deeper; qualityMap is passed as the last
                        // argument of every record.
                        MediaItem record = DownloadUtils.newResumableInfo(
                                array.getJSONObject(i).getJSONObject(StringResolver.resolve(""
                                                ,""))
                                        .getString(StringResolver.resolve("","")),
                                pageUrl, pageTitle,
                                array.getJSONObject(i).getJSONObject(StringResolver.resolve("",""))
                                        .getJSONObject(StringResolver.resolve("",""))
                                        .getInt(StringResolver.resolve("","")),
                                duration, qualityMap);
                        record.setUserAgent(RuleConfig.getUserAgent(activity));
                        records.add(record);
                    }

                    // An empty array replaces the page's records with none; a missing key in any
                    // element throws before this point and stores nothing.
                    DownloadStore.getInstance().replaceRecords(activity, pageUrl, records);

                    listener.showEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same one-shot pattern as fbNewStyle, using the public static flag.
     */
    @JavascriptInterface
    public void rdShowRed() {
        if (rdShowRedShown) {
            return;
        }
        rdShowRedShown = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished(true);
                }
            }
        });
    }

    /**
     * Static flag, so only the first call in the process reaches the listener.
     */
    @JavascriptInterface
    public void fbNewStyle() {
        if (fbNewStyleShown) {
            return;
        }
        fbNewStyleShown = true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished(true);
                }
            }
        });
    }

    /**
     * Replaces the page's records with the single image URL.
     */
    @JavascriptInterface
    public void getImageUrl(String imageUrl) {
        if (activity == null || pageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadStore.getInstance().clearRecords(pageView.getUrl());
                    DownloadStore.getInstance().addFromUrl(activity, imageUrl,
                            pageView.getUrl(), pageView.getTitle(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like getImageUrl but also calls showFailure once the URL is stored.
     */
    @JavascriptInterface
    public void popupDialog(String url) {
        if (activity == null || pageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadStore.getInstance().clearRecords(pageView.getUrl());
                    DownloadStore.getInstance().addFromUrl(activity, url,
                            pageView.getUrl(), pageView.getTitle(), true);
                    if (listener != null) {
                        listener.showFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds typed records from a JSON list and replaces the page's records, sharing the 1000 ms
     * throttle with candy and june.
     */
    @JavascriptInterface
    public void sep(String contents) {
        if (activity == null || TextUtils.isEmpty(contents)) {
            return;
        }

        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        try {
            ArrayList<MediaItem> records = new ArrayList<>();
            JSONObject json = new JSONObject(contents);
            // getString throws when the page URL is missing, so nothing is cleared in that case.
            String pageUrl = json.getString(StringResolver.resolve("",""));
            // The page is cleared before the list is read, so a JSON object with a page URL but no
            // list leaves the page empty.
            DownloadStore.getInstance().clearRecords(pageUrl);

            String title = json.optString(StringResolver.resolve("",""));
            JSONArray array = json.getJSONArray(StringResolver.resolve("",""));

            for (int i = 0; i < array.length(); i++) {
                JSONObject element = array.getJSONObject(i);
                int type = element.getInt(StringResolver.resolve("",""));

                String extension;
                // The type picks the extension: 2 and 3 each have their own, any other type uses a
                // third.
                if (type == 2) {
                    extension = StringResolver.resolve("","");
                } else if (type == 3) {
                    extension = StringResolver.resolve("","");
                } else {
                    extension = StringResolver.resolve("","");
                }

                MediaItem record = DownloadUtils.newDownloadInfo(element.getString(StringResolver.resolve("","")),
                        pageUrl, type, extension, title);
                // Only type 2 entries carry a caption.
                if (type == 2) {
                    record.setCaption(element.optString(StringResolver.resolve("","")));
                }
                records.add(record);
            }

            DownloadStore.getInstance().replaceRecords(activity, pageUrl, records);

            activity.runOnUiThread(this::onSepDone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSepDone() {
        if (listener != null) {
            listener.showFailure();
        }
    }

    /**
     * The throttle check here does not move lastClickTime; fetchXanList does that only after it
     * finds records, so calls keep getting through until one succeeds.
     */
    @JavascriptInterface
    public void xan(String html, String url) {
        // Prevent rapid repeated calls
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }

        TaskExecutor.getInstance().post(() -> fetchXanList(html, url));
    }

    /**
     * Parses the hidden page's HTML and files the results under the page URL stored in the hidden
     * WebView's tag.
     */
    private void fetchXanList(String contents, String pageUrl) {
        try {
            // With no hidden WebView, or a tag that is not a string, the call does nothing.
            if (hiddenWebView != null && hiddenWebView.getTag() instanceof String) {
                String tag = (String) hiddenWebView.getTag();
                ArrayList<MediaItem> records = new HtmlVideoParser()
                        .parseHtmlVideos(activity, "", tag, contents, pageUrl);

                // The tag goes in as the page URL and the reported pageUrl as the second argument,
                // and this runs even for an empty result.
                VideoSiteResolver.onParseFinished(activity, tag, pageUrl, records, null);

                // Only a non-empty result cancels the timeout and destroys the hidden WebView; an
                // empty one leaves the timeout to run.
                if (!records.isEmpty()) {
                    lastClickTime = System.currentTimeMillis();
                    if (handler != null) {
                        handler.removeMessages(MSG_XAN_TIMEOUT);
                        handler.sendEmptyMessage(MSG_XAN_COMPLETE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toy(String url) {
        activity.runOnUiThread(() -> handleToy(url));
    }

    /**
     * Replaces the page's records with one URL, passing false where getImageUrl and popupDialog
     * pass true.
     */
    private void handleToy(String url) {
        if (activity == null || pageView == null) {
            return;
        }
        DownloadStore.getInstance().clearRecords(pageView.getUrl());
        DownloadStore.getInstance().addFromUrl(activity, url,
                pageView.getUrl(), pageView.getTitle(), false);
    }

    @JavascriptInterface
    public void tree(String url) {
        activity.runOnUiThread(() -> handleTree(url));
    }

    /**
     * Replaces the page's records with one type 2 record for the URL.
     */
    private void handleTree(String url) {
        if (activity == null || pageView == null) {
            return;
        }
        List<MediaItem> records = new ArrayList<>();
        records.add(DownloadUtils.newDownloadInfo(url, pageView.getUrl(),
                2, "", pageView.getTitle()));

        DownloadStore.getInstance().replaceRecords(activity, pageView.getUrl(), records);
    }

    /**
     * Only switches the listener to its loading state.
     */
    @JavascriptInterface
    public void torch() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.showLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports the page as finished with no items, logs the failed event, and ends the hidden
     * WebView; sending the complete message removes the pending timeout first, so the timeout does
     * not report the page a second time.
     */
    @JavascriptInterface
    public void pfail(String pageUrl) {
        if (activity == null) {
            return;
        }
        VideoSiteResolver.onParseFinished(activity, pageUrl, "", new ArrayList<>(), null);

        EventReporter.reportSite(activity,
                pageUrl, 0, "", StringResolver.resolve("",""));

        if (handler != null) {
            handler.removeMessages(MSG_XAN_TIMEOUT);
            handler.sendEmptyMessage(MSG_XAN_COMPLETE);
        }
    }

    @JavascriptInterface
    public void runI(String content) {
        activity.runOnUiThread(() -> handleRunI(content));
    }

    /**
     * Stores the inline content for the page and shows failure on the listener.
     */
    private void handleRunI(String content) {
        if (activity == null || pageView == null || listener == null) {
            return;
        }
        DownloadStore.getInstance().addInline(activity, content, pageView.getUrl(), pageView.getTitle());
        listener.showFailure();
    }

    @JavascriptInterface
    public void runV(String m3u8Url, String videoId) {
        activity.runOnUiThread(() -> handleRunV(m3u8Url, videoId));
    }

    /**
     * Stores the playlist URL with the video id but no stream URL, then shows failure.
     */
    private void handleRunV(String m3u8Url, String videoId) {
        if (activity == null || pageView == null || listener == null) {
            return;
        }
        DownloadStore.getInstance().addWithoutUrl(activity, m3u8Url, pageView.getUrl(),
                pageView.getTitle(), videoId);
        listener.showFailure();
    }

    /**
     * Like sep, but type 2 entries also carry a priority and the records go to the resolver rather
     * than straight into the store.
     */
    @JavascriptInterface
    public void june(String contents) {
        if (activity == null || TextUtils.isEmpty(contents)) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        try {
            ArrayList<MediaItem> records = new ArrayList<>();
            JSONObject json = new JSONObject(contents);
            String pageUrl = json.getString(StringResolver.resolve("",""));
            DownloadStore.getInstance().clearRecords(pageUrl);

            String title = json.optString(StringResolver.resolve("",""));
            JSONArray array = json.getJSONArray(StringResolver.resolve("",""));

            for (int i = 0; i < array.length(); i++) {
                JSONObject element = array.getJSONObject(i);
                int type = element.getInt(StringResolver.resolve("",""));

                String extension;
                if (type == 2) {
                    extension = StringResolver.resolve("","");
                } else if (type == 3) {
                    extension = StringResolver.resolve("","");
                } else {
                    extension = StringResolver.resolve("","");
                }

                MediaItem record = DownloadUtils.newDownloadInfo(element.getString(StringResolver.resolve("","")),
                        pageUrl, type, extension, title);
                if (type == 2) {
                    record.setCaption(element.optString(StringResolver.resolve("","")));
                    record.setPriority(element.optInt(StringResolver.resolve("","")));
                }
                records.add(record);
            }

            // pageUrl is passed both as the page and as the second argument, and the record count
            // is reported as a site event.
            VideoSiteResolver.onParseFinished(activity, pageUrl, pageUrl, records, null);
            EventReporter.reportSite(activity, pageUrl, records.size(), "", StringResolver.resolve("",""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds up to five records, one per quality key, from a flat JSON object and reports them all
     * at once; pages that already have a status are skipped.
     */
    @JavascriptInterface
    public void teacher(String pageUrl, String title, String contents) {
        if (activity == null || TextUtils.isEmpty(contents)) {
            return;
        }
        try {
            if (DownloadStore.getInstance().hasAnyStatus(pageUrl)) {
                return;
            }
            JSONObject json = new JSONObject(contents);
            ArrayList<MediaItem> records = new ArrayList<>();
            // Each key is parsed on its own and parseTeacherItem catches its own errors, so one
            // bad entry does not drop the others.
            parseTeacherItem(records, json, StringResolver.resolve("",""), pageUrl, title);
            parseTeacherItem(records, json, StringResolver.resolve("",""), pageUrl, title);
            parseTeacherItem(records, json, StringResolver.resolve("",""), pageUrl, title);
            parseTeacherItem(records, json, StringResolver.resolve("",""), pageUrl, title);
            parseTeacherItem(records, json, StringResolver.resolve("",""), pageUrl, title);

            VideoSiteResolver.onParseFinished(activity, pageUrl, "", records, null);
        } catch (Exception e) {
            // Only a failure outside the per-key parsing, such as malformed JSON, reports an empty
            // result.
            e.printStackTrace();
            VideoSiteResolver.onParseFinished(activity, pageUrl, "", new ArrayList<>(), null);
        }
    }

    /**
     * Adds at most one record for qualityName, built from the URL stored under that key.
     */
    private void parseTeacherItem(List<MediaItem> records, JSONObject json,
                                  String qualityName, String pageUrl, String title) {
        try {
            String url = json.optString(qualityName);
            // A missing URL, or one without the required prefix, adds nothing.
            if (TextUtils.isEmpty(url) || !url.startsWith(StringResolver.resolve("",""))) {
                return;
            }
            // The quality label sits under the key plus a suffix and goes through parseQuality, so
            // a missing label counts as 480.
            int quality = parseQuality(json.optString(qualityName + StringResolver.resolve("","")));
            String pageUrl_domain = StreamListBuilder.withPrefix(pageUrl, 
                    json.optString(StringResolver.resolve("","")));
            int duration = 0;
            try {
                // The duration is a string of seconds; text that is not a number leaves it at 0.
                duration = Integer.parseInt(json.optString(StringResolver.resolve("",""))) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaItem record = DownloadUtils.newResumableInfo(url, pageUrl, title, quality, duration, pageUrl_domain);
            record.setUserAgent(RuleConfig.getUserAgent(activity));

            // For pages containing this marker, a blocking HEAD request runs on the calling thread
            // and the record is kept only when the size header is positive.
            if (pageUrl.contains(StringResolver.resolve("",""))) {
                // Only keep the stream when the server reports a size
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .head()
                            .addHeader(StringResolver.resolve("",""), pageUrl)
                            .addHeader(StringResolver.resolve("",""), RuleConfig.getUserAgent(activity))
                            .build();

                    Response response = HttpClient.getInstance().newCall(request).execute();

                    if (response.isSuccessful()) {
                        // The header falls back to a resolved default when absent; a value that is
                        // not a number throws, is caught below, and the record is dropped.
                        long fileSize = Long.parseLong(response.header(StringResolver.resolve("",""),
                                StringResolver.resolve("","")));
                        if (fileSize > 0) {
                            record.setFileSize(fileSize);
                            // OkHttp's response request reflects any redirects, so the final URL
                            // is the one that answered the HEAD request.
                            record.setFinalUrl(response.request().url().toString());
                            records.add(record);
                        }
                    }
                    response.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a quality label to a height, returning 480 for an empty label.
     */
    private int parseQuality(String qualityString) {
        if (TextUtils.isEmpty(qualityString)) {
            return 480;
        }
        // Known labels map to fixed heights, anything else is parsed
        int quality;
        if (qualityString.equals(StringResolver.resolve("",""))
                || qualityString.equals(StringResolver.resolve("",""))
                || qualityString.equals(StringResolver.resolve("",""))) {
            quality = 1080;
        } else if (qualityString.equals(StringResolver.resolve("",""))
                || qualityString.equals(StringResolver.resolve("",""))) {
            quality = 720;
        } else if (qualityString.equals(StringResolver.resolve("",""))) {
            quality = 360;
        } else {
            // When the marker is present, everything from the first 'p' on is dropped, so
            // "1440p60" becomes "1440" before parsing.
            if (qualityString.contains(StringResolver.resolve("",""))) {
                qualityString = qualityString.substring(0, qualityString.indexOf('p'));
            }
            quality = MediaItem.parseQuality(qualityString);
        }
        return quality;
    }

    /**
     * Runs 10 seconds after openHiddenWebView unless a result or failure removed the message
     * first, and reports the page as empty.
     */
    private void handleXanTimeout(String pageUrl) {
        VideoSiteResolver.onParseFinished(activity, pageUrl, "", new ArrayList<>(), null);
        EventReporter.reportSite(activity, pageUrl, 0, "", StringResolver.resolve("",""));
        destroyHiddenWebView();
    }

    private void handleXanComplete() {
        destroyHiddenWebView();
    }


    /**
     * Loads the id URL in a new hidden WebView with this bridge attached and a timeout running;
     * scripts in that page report back through xan, pfail and the other bridge methods.
     */
    private void openHiddenWebView(String pageUrl, String m3u8Input, String touchAction) {
        try {
            // The Handler is made on first use; openHiddenWebView is reached from handleEat on the
            // UI thread, so the Handler is bound to that thread's looper.
            if (handler == null) {
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_XAN_TIMEOUT:
                                handleXanTimeout((String) msg.obj);
                                break;
                            case MSG_XAN_COMPLETE:
                                handleXanComplete();
                                break;
                        }
                    }
                };
            }

            hiddenWebView = new WebView(activity);
            WebSettings settings = hiddenWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            // Only pages the resolver treats as this site get the configured page user agent.
            if (VideoSiteResolver.isFacebookUrl(activity, pageUrl)) {
                settings.setUserAgentString(AppConfig.getPageUserAgent(activity));
            }

            // The script is loaded on both page start and page finish, so it runs at least twice
            // per navigation; the null check skips it once the WebView has been destroyed.
            hiddenWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (hiddenWebView != null) {
                        hiddenWebView.loadUrl(touchAction);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (hiddenWebView != null) {
                        hiddenWebView.loadUrl(touchAction);
                    }
                }
            });

            // The timeout carries the page URL so handleXanTimeout can report it.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_XAN_TIMEOUT, pageUrl), 10000);
            // The tag is set before loading so fetchXanList can file results under the page URL.
            hiddenWebView.setTag(pageUrl);
            hiddenWebView.addJavascriptInterface(this, StringResolver.resolve("",""));
            hiddenWebView.loadUrl(m3u8Input);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses, hides and destroys the hidden WebView; setting it to null makes the page callbacks
     * and fetchXanList skip it afterwards.
     */
    private void destroyHiddenWebView() {
        try {
            if (hiddenWebView == null) {
                return;
            }
            hiddenWebView.onPause();
            hiddenWebView.setVisibility(View.GONE);
            hiddenWebView.removeAllViews();
            hiddenWebView.destroyDrawingCache();
            hiddenWebView.destroy();
            hiddenWebView = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void xlog(String message) {
        AppLogger.log(activity, message);
    }

    /**
     * Null until the first openHiddenWebView; candy, fetchXanList and pfail check it before
     * sending messages.
     */
    private Handler handler;

    /**
     * Message codes for the hidden WebView handler; they only need to differ from each other.
     */
    private static final int MSG_XAN_TIMEOUT = 20;
    private static final int MSG_XAN_COMPLETE = 21;
}
