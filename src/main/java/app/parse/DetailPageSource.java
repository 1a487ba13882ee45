/*
 * Extracts media items from a detail page reached through one link on the given page. findItems
 * stores the page URL and a title-based source name in fields, then picks a route by the first
 * qualifying link. The link may be a redirect page whose first pattern-matching link is parsed, or
 * it may be parsed directly, with or without a header carrying the page URL. parseDetailPage tries
 * regex captures for two direct URLs and an HLS playlist. It falls back to child pages that pass
 * containsPlatformHost and then to the inherited buildItems. The helpers read the stored fields,
 * so findItems must set them first.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.config2.AppConfig;
import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import app.media.detect.VideoSiteResolver;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import http.HttpRequest;
import http.HttpResponse;
import model.Candidate;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailPageSource extends LinkLoader {
    /**
     * Set by findItems to the page title, falling back to its base URL; used as the source name
     * for every item built here.
     */
    private String sourceName;
    /**
     * URL last passed to findItems; sent as a header value when parseDetailPage is asked to, and
     * given to each item as it is built.
     */
    private String pageUrl;

    private ArrayList<MediaItem> loadChildResults(Context context, String url) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            String ua = RuleConfig.getSecondaryValue(context);
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .header(AppConfig.getHeaderName(context), ua)
                    .build();
            HttpResponse response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                // Uses the inherited findItems so the child page does not overwrite pageUrl and
                // sourceName through this class's override.
                items.addAll(super.findItems(context, sourceName, pageUrl, html));
            }
            response.close();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setPageUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Adds to the caller's list instead of returning one, so findItems can return that list
     * directly; a failure keeps whatever was already added.
     */
    private void loadFromRedirect(Context context, String url, ArrayList<MediaItem> items) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .header(StringResolver.resolve("", ""), AppConfig.getHeaderValue(context))
                    .build();
            HttpResponse response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                Document doc = Jsoup.parse(response.body().string());
                Iterator<Element> iterator = doc.select(StringResolver.resolve("", "")).iterator();
                while (iterator.hasNext()) {
                    Element element = iterator.next();
                    if (element == null) continue;
                    if (!element.hasAttr(StringResolver.resolve("", ""))) continue;
                    String childUrl = element.attr(StringResolver.resolve("", ""));
                    // Only the first link matching the configured pattern is followed, and it is
                    // parsed without the page-URL header.
                    if (childUrl.matches(AppConfig.getLinkPattern(context))) {
                        items.addAll(parseDetailPage(context, childUrl, false));
                        break;
                    }
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ArrayList<MediaItem> parseDetailPage(Context context, String url, boolean useRefHeader) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            // When useRefHeader is true, the request carries pageUrl under the resolved header
            // name; otherwise it is sent bare.
            HttpRequest request = useRefHeader
                    ? new HttpRequest.HttpRequestBuilder().url(url)
                    .header(StringResolver.resolve("", ""), pageUrl).build()
                    : new HttpRequest.HttpRequestBuilder().url(url).build();
            HttpResponse response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                String html = response.body().string();
                String referer = "";

                // The first capture sets the referer string given to every item built below;
                // without a match it stays empty.
                Pattern pattern = Pattern.compile(StringResolver.resolve("", ""));
                Matcher matcher = pattern.matcher(html);
                if (matcher.find()) {
                    referer = matcher.group(1);
                    // Captures are wrapped in two characters on each side, which substring strips:
                    // a 10-character capture keeps indices 2 to 7. A capture shorter than four
                    // characters makes substring throw, which ends the parse with the items added
                    // so far.
                    if (!TextUtils.isEmpty(referer))
                        referer = referer.substring(2, referer.length() - 2);
                }

                pattern = Pattern.compile(StringResolver.resolve("", ""));
                matcher = pattern.matcher(html);
                if (matcher.find()) {
                    // A direct URL found here becomes an item of quality 360. The next pattern
                    // yields one of quality 250, and both may be present.
                    String mediaUrl = matcher.group(1);
                    if (!TextUtils.isEmpty(mediaUrl))
                        items.add(DownloadUtils.newResumableInfo(
                                mediaUrl.substring(2, mediaUrl.length() - 2),
                                pageUrl, sourceName, 360, 0, referer));
                }

                pattern = Pattern.compile(StringResolver.resolve("", ""));
                matcher = pattern.matcher(html);
                if (matcher.find()) {
                    String mediaUrl = matcher.group(1);
                    if (!TextUtils.isEmpty(mediaUrl))
                        items.add(DownloadUtils.newResumableInfo(
                                mediaUrl.substring(2, mediaUrl.length() - 2),
                                pageUrl, sourceName, 250, 0, referer));
                }

                pattern = Pattern.compile(StringResolver.resolve("", ""));
                matcher = pattern.matcher(html);
                if (matcher.find()) {
                    String mediaUrl = matcher.group(1);
                    if (!TextUtils.isEmpty(mediaUrl)) {
                        // The playlist is expanded with 720 as the requested quality and the
                        // current list passed along. Variants with size zero or less are dropped,
                        // and each kept one carries its own quality, its title and its duration
                        // cast to int.
                        ArrayList<Candidate> streams = HlsPlaylistParser.fetchStreams(
                                context, 720, mediaUrl.substring(2, mediaUrl.length() - 2), items);
                        if (streams != null) {
                            for (Candidate stream : streams) {
                                if (stream.getSize() <= 0) continue;
                                MediaItem item = DownloadUtils.newResumableInfo(
                                        stream.getUrl(), pageUrl, sourceName, stream.getQuality(), 0, referer);
                                item.setDuration((int) stream.getDuration());
                                item.setTitle(stream.getTitle());
                                items.add(item);
                            }
                        }
                    }
                }

                // Items found so far are relabelled with the detail URL; items from the later
                // fallbacks are not passed through this loop.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setPageUrl(url);
                }

                // Child pages are fetched only when no capture yielded an item, each one adding
                // its own results.
                if (items.isEmpty()) {
                    Document doc = Jsoup.parse(html);
                    Iterator<Element> iterator = doc.getElementsByAttributeValue(StringResolver.resolve("", ""), StringResolver.resolve("", "")).iterator();
                    while (iterator.hasNext()) {
                        Element element = iterator.next();
                        if (element == null) continue;
                        if (!element.hasAttr(StringResolver.resolve("", ""))) continue;
                        String refUrl = element.attr(StringResolver.resolve("", ""));
                        if (!TextUtils.isEmpty(refUrl) && VideoSiteResolver.containsPlatformHost(context, refUrl)) {
                            items.addAll(loadChildResults(context, refUrl));
                        }
                    }
                }

                // As a last resort, the inherited buildItems parses this page's HTML with rank 0
                // and an empty referer.
                if (items.isEmpty()) {
                    items = super.buildItems(pageUrl, html, sourceName, 0, "");
                }
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public ArrayList<MediaItem> findItems(Context context, String baseUrl, String url, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();
        pageUrl = url;
        try {
            Document doc = Jsoup.parse(html);
            String title = queryText(context, doc, StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(title)) sourceName = title;
            else sourceName = baseUrl;
            Iterator<Element> iterator = doc.select(StringResolver.resolve("", "")).iterator();
            while (iterator.hasNext()) {
                Element element = iterator.next();
                if (element == null) continue;
                if (!element.hasAttr(StringResolver.resolve("", ""))) continue;
                String href = element.attr(StringResolver.resolve("", ""));
                // The checks run in order for each element. A link containing both resolved
                // substrings goes through loadFromRedirect. One with the first prefix is parsed
                // with the page-URL header. One matching the link pattern or a second prefix is
                // parsed without it. The first element passing any check ends the method; if none
                // do, the empty list is returned.
                if (href.contains(StringResolver.resolve("", "")) && href.contains(StringResolver.resolve("", ""))) {
                    loadFromRedirect(context, href, items);
                    return items;
                }
                if (href.startsWith(StringResolver.resolve("", ""))) {
                    return parseDetailPage(context, href, true);
                }
                if (href.matches(AppConfig.getLinkPattern(context)) || href.startsWith(StringResolver.resolve("", ""))) {
                    return parseDetailPage(context, href, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
