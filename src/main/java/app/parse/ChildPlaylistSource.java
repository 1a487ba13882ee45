/*
 * Turns a page into media items by following one link on it. findItems stores the page URL and a
 * source name in fields. It then picks the first selected element whose link either starts with a
 * set prefix or matches the configured link pattern. A prefixed link leads to a playlist page, and
 * each link there that passes containsPlatformHost is fetched by loadChildResults; a pattern match
 * goes to loadDirectResults. The inherited parser reads the two fields, so findItems must run
 * before either helper.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.config2.AppConfig;
import app.config2.RuleConfig;
import app.media.detect.VideoSiteResolver;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import http.HttpRequest;
import http.HttpResponse;
import model.MediaItem;
import app.net.HttpClient;
import app.report.ErrorReporter;
import app.res.StringResolver;

import java.util.ArrayList;
import java.util.Iterator;

public class ChildPlaylistSource extends LinkLoader {
    /**
     * Set by findItems to the page title, or to its base URL when no title is found; every child
     * page hands it to the inherited parser as the source name.
     */
    private String sourceName;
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
                // Calls the inherited findItems, not this class's override, so a child page does
                // not reset pageUrl and sourceName or loop back into playlist handling.
                items.addAll(super.findItems(context, sourceName, pageUrl, html));
            }
            response.close();
            // Items are relabelled with the child URL they came from, replacing whatever page URL
            // the inherited parser set.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setPageUrl(url);
            }
        } catch (Exception e) {
            // Any failure, including a network error, returns the items gathered so far, often an
            // empty list, instead of throwing.
            e.printStackTrace();
        }
        return items;
    }

    private ArrayList<MediaItem> loadFromPlaylist(Context context, String url) {
        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).build();
            HttpResponse response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                Document doc = Jsoup.parse(response.body().string());
                // Every element carrying the resolved attribute value is a candidate. Each one
                // whose link passes the host check adds its own child results, so the list may
                // merge several pages in document order.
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
            response.close();
        } catch (Exception e) {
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

                // Only the first element that passes one of the two checks decides the outcome.
                // Elements matching neither are skipped, and if none match, the empty list is
                // returned.
                if (!TextUtils.isEmpty(href) && href.startsWith(StringResolver.resolve("", ""))) {
                    return loadFromPlaylist(context, href);
                } else if (!TextUtils.isEmpty(href) && href.matches(AppConfig.getLinkPattern(context))) {
                    return loadDirectResults(context, baseUrl, url, href);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the helpers, failures here are also sent to the error reporter.
            ErrorReporter.getInstance().report(context, e);
        }
        return items;
    }
}
