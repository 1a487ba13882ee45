/*
 * Builds a list of MediaItem entries from an HTML page. Jsoup reads duration, poster and title
 * from elements found by attribute value, with the caller's title as fallback. Three regexes on
 * the raw HTML then find two direct stream URLs, added with qualities 360 and 250, and a playlist
 * URL. That URL goes to HlsPlaylistParser.fetchStreams together with the list built so far, so
 * variants of an already listed quality are not fetched.
 */
package app.config2;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import model.Candidate;
import model.MediaItem;
import app.res.StringResolver;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamListBuilder {
    public static String withDefaultPrefix(String url) {
        return withPrefix("", url);
    }

    /**
     * Empty URLs give ""; URLs already starting with the first resolved prefix are returned as is;
     * otherwise a prefix is chosen by whether level is empty or starts with a resolved value.
     */
    public static String withPrefix(String level, String url) {
        if (TextUtils.isEmpty(url)) return "";
        if (url.startsWith(StringResolver.resolve("", ""))) return url;
        if (TextUtils.isEmpty(level)) return StringResolver.resolve("", "") + url;
        return level.startsWith(StringResolver.resolve("", "")) ? StringResolver.resolve("", "") + url : StringResolver.resolve("", "") + url;
    }

    /**
     * Takes only the first element whose resolved attribute equals the selector and returns a
     * resolved attribute of it, or "" when there is no match or no such attribute.
     */
    public static String getFirstValue(Context context, Document document, String selector) {
        String value = "";
        try {
            Elements select = document.getElementsByAttributeValue(StringResolver.resolve("", ""), selector);
            if (select.size() > 0) {
                Element htmlElement = select.get(0);
                if (htmlElement.hasAttr(StringResolver.resolve("", ""))) {
                    value = htmlElement.attr(StringResolver.resolve("", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getPrimaryValue(Context context, Document document, String selector) {
        return getValueByKey(context, document, selector, StringResolver.resolve("", ""));
    }

    public static String getSecondaryValue(Context context, Document document, String selector) {
        return getValueByKey(context, document, selector, StringResolver.resolve("", ""));
    }

    /**
     * Shared lookup for the primary and secondary values; they differ only in which attribute is
     * read from the first matching element.
     */
    private static String getValueByKey(Context context, Document document, String selector, String attributeName) {
        String value = "";
        try {
            Elements elementList = document.getElementsByAttributeValue(StringResolver.resolve("", ""), selector);
            if (elementList.size() > 0) {
                Element htmlElement = elementList.get(0);
                if (htmlElement.hasAttr(attributeName)) {
                    value = htmlElement.attr(attributeName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Whole seconds become milliseconds, so "90" gives 90000; empty or non-integer text gives 0.
     */
    public static int parseSecondsToMillis(Context context, String seconds) {
        if (TextUtils.isEmpty(seconds)) return 0;
        try {
            return Integer.parseInt(seconds) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Each found URL adds one entry, in the order direct 360, direct 250, then playlist variants;
     * missing matches simply add nothing.
     */
    public static ArrayList<MediaItem> buildStreamList(Context context, String title, String source, String html) {
        ArrayList<MediaItem> streamList = new ArrayList<>();

        String pageTitle = title;
        int durationMs = 0;
        String posterUrl = "";

        try {
            // A parse failure keeps the caller's title, zero duration and an empty poster.
            Document document = Jsoup.parse(html);
            durationMs = parseSecondsToMillis(context, getFirstValue(context, document, StringResolver.resolve("", "")));
            posterUrl = getFirstValue(context, document, StringResolver.resolve("", ""));
            String foundTitle = getFirstValue(context, document, StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(foundTitle)) {
                pageTitle = foundTitle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(html);
        if (matcher.find()) {
            String streamUrl = matcher.group(1);
            if (!TextUtils.isEmpty(streamUrl)) {
                // The captured group loses two characters at each end; a 10-character group yields
                // the middle 6.
                streamList.add(DownloadUtils.newResumableInfo(streamUrl.substring(2, streamUrl.length() - 2), source, pageTitle, 360, durationMs, posterUrl));
            }
        }

        Matcher matcher2 = Pattern.compile(StringResolver.resolve("", "")).matcher(html);
        if (matcher2.find()) {
            String streamUrl2 = matcher2.group(1);
            if (!TextUtils.isEmpty(streamUrl2)) {
                streamList.add(DownloadUtils.newResumableInfo(streamUrl2.substring(2, streamUrl2.length() - 2), source, pageTitle, 250, durationMs, posterUrl));
            }
        }

        Matcher matcher3 = Pattern.compile(StringResolver.resolve("", "")).matcher(html);
        if (matcher3.find()) {
            String hlsUrl = matcher3.group(1);
            if (!TextUtils.isEmpty(hlsUrl)) {
                ArrayList<Candidate> parsed = HlsPlaylistParser.fetchStreams(
                        context,
                        720,
                        hlsUrl.substring(2, hlsUrl.length() - 2),
                        streamList);
                // Candidates without segments are skipped; each remaining one takes its own URL,
                // quality and title.
                if (parsed != null) {
                    for (Candidate candidate : parsed) {
                        if (candidate.getSegmentCount() > 0) {
                            MediaItem info = DownloadUtils.newResumableInfo(
                                    candidate.getUrl(), source, pageTitle,
                                    candidate.getQuality(), durationMs, posterUrl);
                            info.setTitle(candidate.getTitle());
                            streamList.add(info);
                        }
                    }
                }
            }
        }

        return streamList;
    }
}
