/*
 * Scrapes a page's HTML for an embed link, fetches that embed page and turns the media sources
 * that regular expressions find in it into MediaItem entries. parseHtml stores the referer and a
 * display name in fields, then hands the first qualifying link to fetchItems. fetchItems reads
 * those fields when it builds requests and items, so it depends on parseHtml running first. Both
 * methods return an empty list rather than throwing when something fails.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.config2.DownloadUtils;
import app.config2.RuleConfig;
import app.config2.StreamListBuilder;
import app.res.StringResolver;
import app.net.HttpClient;
import model.MediaItem;
import app.report.ErrorReporter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import http.HttpRequest;
import http.HttpResponse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchScraper extends BaseParser {

    /**
     * Set by parseHtml; fetchItems sends it as a request header and stores it on each item.
     */
    private String referer;
    /**
     * Holds the page title when the parsed HTML has a non-empty one, and otherwise the name the
     * caller passed.
     */
    private String sourceName;

    public ArrayList<MediaItem> parseHtml(Context context, String sourceName, String referer, String html) {

        ArrayList<MediaItem> items = new ArrayList<>();
        this.referer = referer;

        try {
            Document doc = Jsoup.parse(html);
            String sourceTitle = doc.title();
            if (!TextUtils.isEmpty(sourceTitle)) {
                this.sourceName = sourceTitle;
            } else {
                this.sourceName = sourceName;
            }
            String link;
            // Only the first element that carries the decoded attribute, with a value containing
            // the decoded marker, is followed. The method returns its results at once, even if
            // that list is empty.
            for (Element iframe : doc.select(StringResolver.decode("", ""))) {
                if (iframe != null && iframe.hasAttr(StringResolver.decode("", ""))) {
                    link = iframe.attr(StringResolver.decode("", ""));
                    if (!TextUtils.isEmpty(link) && link.contains(StringResolver.decode("", ""))) {
                        return fetchItems(context, StreamListBuilder.withDefaultPrefix(link));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors here are both printed and reported, unlike in fetchItems, which only prints
            // them.
            ErrorReporter.getInstance().report(context, e);
        }

        return items;
    }

    /**
     * Requests embedUrl and builds one item per source match. An unsuccessful response yields an
     * empty list.
     */
    private ArrayList<MediaItem> fetchItems(Context context, String embedUrl) {

        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            HttpRequest embedRequest = new HttpRequest.HttpRequestBuilder()
                    .url(embedUrl)
                    .header(StringResolver.decode("", ""), RuleConfig.getUserAgent(context))
                    .header(StringResolver.decode("", ""), referer)
                    .build();
            HttpResponse embedResponse = HttpClient.getInstance().newCall(embedRequest).execute();
            if (embedResponse.isSuccessful()) {

                String sourceResult = embedResponse.body().string();
                String coverSrc = "";

                // Only the first cover match is used; with no match, every item gets an empty
                // cover.
                Pattern coverPattern = Pattern.compile(StringResolver.decode("", ""));
                Matcher coverMatcher = coverPattern.matcher(sourceResult);
                if (coverMatcher.find()) {
                    String cover = coverMatcher.group(1);
                    coverSrc = StreamListBuilder.withDefaultPrefix(cover);
                }

                Pattern sourcePattern = Pattern.compile(StringResolver.decode("", ""));
                Matcher sourceMatcher = sourcePattern.matcher(sourceResult);
                String src, qualityText;
                int quality;
                MediaItem item;
                // Group 1 holds the source URL and group 2 the quality label.
                while (sourceMatcher.find()) {
                    src = StreamListBuilder.withDefaultPrefix(sourceMatcher.group(1));
                    qualityText = sourceMatcher.group(2);
                    if (qualityText.contains(StringResolver.decode("", ""))) {
                        quality = 2160;
                    } else if (qualityText.contains(StringResolver.decode("", ""))) {
                        // The height is the text before the first occurrence of the marker, parsed
                        // by MediaItem.parseQuality.
                        String height = qualityText.substring(0, qualityText.indexOf(StringResolver.decode("", "")));
                        quality = MediaItem.parseQuality(height);
                    } else {
                        // Labels that match neither marker fall back to 240.
                        quality = 240;
                    }
                    item = DownloadUtils.newResumableInfo(src, referer, sourceName, quality, 0, coverSrc);
                    item.setPageUrl(embedUrl);
                    items.add(item);
                }
            }
            embedResponse.close();
        } catch (Throwable e) {
            // Any Throwable is swallowed, and the method returns the items already added before it
            // was thrown.
            e.printStackTrace();
        }

        return items;
    }

}
