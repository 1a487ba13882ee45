/*
 * Extracts downloadable media entries from a page's HTML by pulling a JSON array out of the raw
 * markup with a regular expression and turning each usable object into a MediaItem. The page
 * title, read from the parsed document, replaces the incoming referer and is passed to
 * DownloadUtils.newResumableInfo in its place, while text captured by a second expression is
 * passed as the last argument of every item. Objects whose URL contains a marker are held back as
 * a single playlist fallback, which is expanded through HlsPlaylistParser only when no direct
 * entry was produced.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.res.StringResolver;
import model.Candidate;
import model.MediaItem;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ArrayStreamParser extends BaseParser {

    @Override
    public ArrayList<MediaItem> parseMediaList(Context context, String referer, String pageUrl, String html) {
        ArrayList<MediaItem> mediaList = new ArrayList<>();

        try {
            Document doc = Jsoup.parse(html);
            // An empty title leaves the caller's referer in place for every item.
            String pageTitle = queryText(context, doc, StringResolver.a("", ""));
            if (!TextUtils.isEmpty(pageTitle)) {
                referer = pageTitle;
            }
            String selectRegex = StringResolver.a("", "");
            Pattern selectPattern = Pattern.compile(selectRegex);
            Matcher selectMatcher = selectPattern.matcher(html);
            String selectText = "";
            // Only the first match is used; with no match the empty string is passed on to every
            // item.
            if (selectMatcher.find()) {
                selectText = normalizeUrl(selectMatcher.group(1));
            }
            String arrayRegex = StringResolver.a("", "");
            Pattern arrayPattern = Pattern.compile(arrayRegex);
            Matcher arrayMatcher = arrayPattern.matcher(html);
            // Without a match for the array the method returns an empty list; a capture that is
            // not valid JSON throws and is caught below, which also leaves the list empty.
            if (arrayMatcher.find()) {
                String streamArray = arrayMatcher.group(1);
                JSONArray array = new JSONArray(streamArray);
                String backupUrl = "";
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String url = normalizeUrl(object.optString(StringResolver.a("", "")));
                    if (!TextUtils.isEmpty(url)) {
                        String quality = object.optString(StringResolver.a("", ""));
                        // Entries containing the marker are never added directly; one is kept as
                        // backupUrl only when its quality equals a specific value, and a later
                        // such entry overwrites an earlier one.
                        if (!url.contains(StringResolver.a("", ""))) {
                            MediaItem mediaItem = DownloadUtils.newResumableInfo(url, pageUrl, referer,MediaItem.parseQuality(quality), 0, selectText);
                            mediaList.add(mediaItem);
                        } else if (StringResolver.a("", "").equals(quality)) {
                            backupUrl = url;
                        }
                    }
                }
                // The fallback runs only when the loop produced nothing, so direct entries take
                // precedence; candidates with size 0 or less are dropped and each kept one carries
                // its own referer.
                if (mediaList.isEmpty() && !TextUtils.isEmpty(backupUrl)) {
                    ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720, backupUrl, mediaList);
                    if (candidates != null) {
                        for (Candidate candidate : candidates) {
                            if (candidate.getSize() > 0) {
                                MediaItem media = DownloadUtils.newResumableInfo(candidate.getUrl(), pageUrl, referer, candidate.getQuality(), 0, selectText);
                                media.setReferer(candidate.getReferer());
                                mediaList.add(media);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the list built so far is returned, which may be partial.
            e.printStackTrace();
        }
        return mediaList;
    }

}
