/*
 * Reads media entries from attributes of the first element with a given tag: one attribute carries
 * a duration in seconds, another a JSON object mapping quality labels to stream URLs. Each
 * non-empty key and value pair becomes a MediaItem sharing the same page URL, title, duration and
 * author text. Failures are printed and sent to ErrorReporter, and whatever was collected before
 * the failure is returned.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.res.StringResolver;
import model.MediaItem;
import app.report.ErrorReporter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class JsonStreamParser2 extends BaseParser {

    @Override
    public ArrayList<MediaItem> parseMediaList(Context context, String referer, String pageUrl, String html) {
        ArrayList<MediaItem> mediaList = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String pageTitle = queryText(context, doc, StringResolver.a("", ""));
            if (!TextUtils.isEmpty(pageTitle)) {
                referer = pageTitle;
            }
            String authorName = queryText(context, doc, StringResolver.a("", ""));

            // If the tag is absent, get(0) throws, the outer catch reports it, and an empty list
            // comes back.
            AbstractList elements = doc.getElementsByTag(StringResolver.a("", ""));
            Map<String, String> attributes = ((Element) elements.get(0)).getAttributes();
            int duration = 0;
            if (attributes.containsKey(StringResolver.a("", ""))) {
                String durationStr = attributes.get(StringResolver.a("", ""));
                try {
                    // Seconds become milliseconds, so "125" gives 125000; a non-numeric value is
                    // printed and leaves duration at 0 without stopping the parse.
                    duration = 1000 * Integer.parseInt(durationStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (attributes.containsKey(StringResolver.a("", ""))) {
                String qualityStr = attributes.get(StringResolver.a("", ""));
                // A value that is not a JSON object throws into the outer catch, so no quality
                // entries are produced.
                JSONObject rawObject = new JSONObject(qualityStr);
                Iterator<String> keyIterator = rawObject.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        // Keys go through MediaItem.parseQuality, and empty values are skipped, so
                        // a label with no URL adds nothing.
                        int quality = MediaItem.parseQuality(key);
                        String content = rawObject.optString(key);
                        if (!TextUtils.isEmpty(content)) {
                            MediaItem mediaItem = DownloadUtils.newResumableInfo(content, pageUrl, referer, quality, duration, authorName);
                            mediaList.add(mediaItem);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        }
        return mediaList;
    }

}
