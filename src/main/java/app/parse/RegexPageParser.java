/*
 * Finds media URLs in page source with regular expressions, falling back to a second page when no
 * direct URL matches. parse builds a cookie value and a user agent from the page, adds one item
 * for a direct match, and otherwise hands a matched page URL to addMatches. addMatches downloads
 * that page without extra headers and tries three patterns: two single URLs at fixed qualities and
 * one playlist expanded into HLS variants. Failures are logged, and whatever was added stays in
 * the shared result list.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import http.HttpRequest;
import http.HttpResponse;
import org.jsoup.Jsoup;
import model.Candidate;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;

/**
 * Parser for regex-detected page resources.
 *
 * <p>Output: {@link MediaItem} list
 */
public class RegexPageParser extends BaseParser {

    /**
     * Called from parse with shifted arguments: requestUrl receives parse's originUrl, html is the
     * matched page URL, and originUrl receives parse's cookie value, so the items built here keep
     * the same argument slots as in parse.
     */
    private void addMatches(Context context, String requestUrl, String html, String userAgent, String originUrl, ArrayList<MediaItem> result) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(html)
                    .build();
            HttpResponse response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();

                // 匹配播放地址
                Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(content);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        // Two characters are cut from each end of the match, e.g. a 10-character
                        // group keeps characters 2 to 7. A group shorter than 4 characters makes
                        // substring throw, which skips the remaining patterns.
                        group = group.substring(2, group.length() - 2);
                        result.add(DownloadUtils.newResumableInfo(group, requestUrl, userAgent, 360, 0, originUrl));
                    }
                }
                // This pattern is tried independently of the first, so both single URLs can be
                // added, at qualities 360 and 250.
                matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(content);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        group = group.substring(2, group.length() - 2);
                        result.add(DownloadUtils.newResumableInfo(group, requestUrl, userAgent, 250, 0, originUrl));
                    }
                }
                // 匹配多清晰度播放地址
                matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(content);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        group = group.substring(2, group.length() - 2);
                        // fetchStreams receives 720 and the result list built so far, and variants
                        // with a positive size are then added with their labels.
                        ArrayList<Candidate> hlsLargeStreams = HlsPlaylistParser.fetchStreams(context, 720, group, result);
                        if (hlsLargeStreams != null) {
                            for (Candidate candidate : hlsLargeStreams) {
                                if (candidate.getSize() > 0) {
                                    MediaItem streamResumableInfo = DownloadUtils.newResumableInfo(candidate.getUrl(), requestUrl, userAgent, candidate.getQuality(), 0, originUrl);
                                    streamResumableInfo.setLabel(candidate.getLabel());
                                    result.add(streamResumableInfo);
                                }
                            }
                        }
                    }
                }
            }
            response.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public ArrayList<MediaItem> parse(Context context, String requestUrl, String originUrl, String data) {
        ArrayList<MediaItem> result = new ArrayList<>();
        try {
            // 判断是否是需要重新定义用户代理
            String userAgent = queryText(context, Jsoup.parse(data), StringResolver.resolve("", ""));
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = requestUrl;
            }

            // 获取 cookie
            String cookie = "";
            Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(data);
            if (matcher.find()) {
                // The cookie value is the host of originUrl followed by the captured group; with
                // no match it stays empty.
                cookie = DownloadUtils.extractHost(originUrl) + matcher.group(1);
            }

            // 匹配播放地址
            matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(data);
            if (matcher.find()) {
                String group = matcher.group(1);
                if (!TextUtils.isEmpty(group)) {
                    // A direct match is listed at quality 480 and carries the cookie value.
                    result.add(DownloadUtils.newResumableInfo(group, originUrl, userAgent, 480, 0, cookie));
                }
            }
            // 匹配多清晰度地址
            if (result.isEmpty()) {
                matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(data);
                if (matcher.find()) {
                    String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        addMatches(context, originUrl, group, userAgent, cookie, result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
