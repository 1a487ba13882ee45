/*
 * Finds a single stream URL in raw HTML with a regular expression and wraps it in a MediaItem with
 * a fixed quality of 480. The Jsoup document title replaces the referer when present, author text
 * comes from queryText, and a duration in seconds is read by a separate expression. Errors are
 * printed and reported, and the list is returned as it stood.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config2.DownloadUtils;
import app.res.StringResolver;
import model.MediaItem;
import app.report.ErrorReporter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class RegexStreamParser extends BaseParser {

    @Override
    public ArrayList<MediaItem> parseMediaList(Context context, String referer, String pageUrl, String html) {
        ArrayList<MediaItem> mediaList = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            // Unlike the sibling parsers, the title comes from the document's title element rather
            // than queryText; an empty title keeps the caller's referer.
            String pageTitle = doc.title();
            if (!TextUtils.isEmpty(pageTitle)) {
                referer = pageTitle;
            }
            String authorName = queryText(context, doc, StringResolver.a("", ""));

            String durationRegex =  StringResolver.a("", "");
            Pattern durationPattern =  Pattern.compile(durationRegex);
            Matcher durationMatcher = durationPattern.matcher(html);
            int duration = 0;
            // Only the first duration match counts; "90" becomes 90000 milliseconds, and an
            // unparsable capture leaves 0.
            if (durationMatcher.find()) {
                String content = durationMatcher.group(1);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        duration =  1000 * Integer.parseInt(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            String regex =  StringResolver.a("", "");
            Pattern pattern =  Pattern.compile(regex);
            Matcher matcher  = pattern.matcher(html);
            // Only the first URL match is used, so a page with several yields at most one item.
            if (matcher.find()) {
                String content = matcher.group(1);
                if (!TextUtils.isEmpty(content)) {
                    MediaItem mediaItem = DownloadUtils.newResumableInfo(content, pageUrl, referer, 480, duration, authorName);
                    mediaList.add(mediaItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        }
        return mediaList;
    }
}
