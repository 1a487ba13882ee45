/*
 * Builds media items from JSON embedded in a page. parseResults reads a rank, a referer and a
 * title from the parsed document into fields, extracts a JSON array by regex and keeps entries of
 * one type. Entries with a set flag name a list URL that appendItems fetches and turns into items;
 * the others become items directly. If that yields nothing, a second pass expands playlist entries
 * into variants. appendItems reads the three fields, so parseResults must set them first, and
 * every result finally gets the configured user agent.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSearchSource extends BaseParser {
    /**
     * Shared with appendItems. These fields keep values from an earlier call if parsing the
     * document throws before they are reassigned.
     */
    private String referer = "";
    private String fallbackTitle = "";
    private int rank = 0;

    private void appendItems(Context context, String url, String pageUrl, ArrayList<MediaItem> items) {
        // Index where this call's items begin, so a failure removes only them and leaves earlier
        // lists intact.
        int start = items.size();
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .header(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                    .header(StringResolver.resolve("", ""), RuleConfig.getUserAgent(context))
                    .header(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                    .build();
            HttpResponse response = HttpClient.getInstance().newCall(request).execute();
            if (response.isSuccessful()) {
                JSONArray array = new JSONArray(response.body().string());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String mediaUrl = item.optString(StringResolver.resolve("", ""));
                    if (TextUtils.isEmpty(mediaUrl)) continue;
                    // Entries without a URL are skipped, and quality falls back to a resolved
                    // default when its field is absent.
                    int quality = MediaItem.parseQuality(item.optString(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                    items.add(DownloadUtils.newResumableInfo(mediaUrl,
                            pageUrl, fallbackTitle, quality, rank, referer));
                }
            }
            response.close();
            // Probe this list's first item for its size; a client error drops this list's results.
            if (items.size() > start) {
                request = new HttpRequest.HttpRequestBuilder()
                        .url(items.get(start).getUrl())
                        .get()
                        .header(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                        .header(StringResolver.resolve("", ""), RuleConfig.getUserAgent(context))
                        .build();
                response = HttpClient.getInstance().newCall(request).execute();
                if (response.isSuccessful()) {
                    // The size comes from a response header with a resolved default. A value that
                    // is not a number throws, and the catch then drops this list's items. Only a
                    // positive size is stored, and only on the first item.
                    long size = Long.parseLong(response.header(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                    if (size > 0) items.get(start).setFileSize(size);
                } else if (response.code() >= 400 && response.code() < 500) {
                    // Sets errorMessage and removes every item this call added, including those
                    // already built from the JSON.
                    errorMessage = StringResolver.resolve("", "");
                    items.subList(start, items.size()).clear();
                }
                response.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            items.subList(start, items.size()).clear();
        }
    }

    public ArrayList<MediaItem> parseResults(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            Document doc = Jsoup.parse(html);
            // A rank of 0 from the first selector triggers a second lookup, and the rank is stored
            // for every item built later.
            rank = queryDelay(context, queryText(context, doc, StringResolver.resolve("", "")));
            if (rank == 0) rank = queryDelay(context, queryText(context, doc, StringResolver.resolve("", "")));
            // A matching element supplies the referer from an attribute; otherwise the text under
            // another selector is used.
            Element foundRef = doc.selectFirst(StringResolver.resolve("", ""));
            if (foundRef != null) {
                referer = foundRef.attr(StringResolver.resolve("", ""));
            } else {
                referer = queryText(context, doc, StringResolver.resolve("", ""));
            }
            fallbackTitle = queryText(context, doc, StringResolver.resolve("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After this, title and fallbackTitle hold the same value: the page's own title when
        // found, else the caller's.
        if (!TextUtils.isEmpty(fallbackTitle)) title = fallbackTitle;
        else fallbackTitle = title;
        Pattern pattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            // Only the first regex match is used, and its group gets a resolved suffix before
            // being parsed as a JSON array; with no match, items stays empty.
            html = matcher.group(1) + StringResolver.resolve("", "");
            try {
                JSONArray array = new JSONArray(html);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.optString(StringResolver.resolve("", ""), "").equals(StringResolver.resolve("", ""))) {
                        String name = obj.optString(StringResolver.resolve("", ""));
                        boolean hasAud = obj.optBoolean(StringResolver.resolve("", ""));
                        if (hasAud) {
                            // Names not starting with the resolved prefix are treated as relative
                            // and joined to the page host.
                            if (!name.startsWith(StringResolver.resolve("", ""))) name = DownloadUtils.extractHost(pageUrl) + name;
                            appendItems(context, name, pageUrl, items);
                        } else {
                            items.add(DownloadUtils.newResumableInfo(
                                    name, pageUrl, title,
                                    MediaItem.parseQuality(obj.optString(StringResolver.resolve("", ""), StringResolver.resolve("", ""))), rank, referer));
                        }
                    }
                }
                // This pass runs only when the first pass produced nothing. Only entries of the
                // matching type with quality above zero are expanded, and variants with size zero
                // or less are skipped.
                if (items.isEmpty()) {
                    String host = StringResolver.resolve("", "");
                    String token = StringResolver.resolve("", "");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        int quality = MediaItem.parseQuality(obj.optString(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                        if (obj.optString(StringResolver.resolve("", ""), "")
                                .equals(StringResolver.resolve("", "")) && quality > 0) {
                            ArrayList<Candidate> variants = HlsPlaylistParser.parseStreams(context, quality,
                                    obj.optString(StringResolver.resolve("", "")), items, token,
                                    RuleConfig.getUserAgent(context), host);
                            if (variants != null) {
                                for (Candidate variant : variants) {
                                    if (variant.getSize() <= 0) continue;
                                    MediaItem item = DownloadUtils.newResumableInfo(
                                            variant.getUrl(), pageUrl, title, variant.getQuality(), rank, referer);
                                    item.setTitle(variant.getTitle());
                                    items.add(item);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Applied to every item, including those from appendItems and playlist variants.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setUserAgent(RuleConfig.getUserAgent(context));
        }

        return items;
    }
}
