/*
 * Turns a page response into downloadable media items. parseResponse finds the first regex match,
 * which may span lines, and passes its first capture group as JSON to parseJsonList, which fills
 * the caller's list. A details object supplies the duration and thumbnail shared by every item.
 * Direct entries are read first. Only when they add nothing are the variant objects walked, and
 * their stream lists are fetched until one variant contributes items. Parse errors are printed,
 * and whatever was already added stays in the list.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import model.Candidate;
import model.MediaItem;
import app.res.StringResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListJsonParser extends BaseParser {

    public ArrayList<MediaItem> parseResponse(Context context, String title, String pageUrl, String jsonData) {
        // DOTALL lets '.' cross line breaks so embedded JSON spread over several lines still
        // matches; without a match the returned list is empty.
        Matcher matcher = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL).matcher(jsonData);
        ArrayList<MediaItem> items = new ArrayList<>();
        if (matcher.find()) {
            parseJsonList(context, title, pageUrl, matcher.group(1), items);
        }
        return items;
    }

    public void parseJsonList(Context context, String title, String pageUrl, String json, ArrayList<MediaItem> items) {
        JSONArray entries;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject details = root.optJSONObject(StringResolver.resolve("", ""));
            int duration = 0;
            String thumbnail = "";
            if (details != null) {
                // optInt yields 0 when the field is absent, so duration stays 0; a value of 125
                // seconds becomes 125000 milliseconds.
                int millis = details.optInt(StringResolver.resolve("", "")) * 1000;
                thumbnail = details.optString(StringResolver.resolve("", ""));
                duration = millis;
            }
            // This inner try keeps a missing or malformed entries path from skipping the variant
            // fallback below.
            try {
                entries = root.getJSONObject(StringResolver.resolve("", ""))
                        .getJSONObject(StringResolver.resolve("", ""))
                        .getJSONArray(StringResolver.resolve("", ""));
                for (int index = 0; index < entries.length(); index++) {
                    JSONObject entry = entries.getJSONObject(index);
                    String url = entry.optString(StringResolver.resolve("", ""));
                    if (!TextUtils.isEmpty(url)) {
                        // The second argument is the text used when the entry has no quality
                        // field, so parseQuality always receives a string.
                        int quality = MediaItem.parseQuality(entry.optString(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                        MediaItem item = DownloadUtils.newResumableInfo(url, pageUrl, title, quality, duration, thumbnail);
                        items.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No direct entries: resolve the stream lists of the variants until one yields items.
            if (items.isEmpty()) {
                // Every level is read with getJSONObject, so a missing level throws and the outer
                // catch ends the method with the list still empty.
                JSONObject variants = root.getJSONObject(StringResolver.resolve("", ""))
                        .getJSONObject(StringResolver.resolve("", ""))
                        .getJSONObject(StringResolver.resolve("", ""))
                        .getJSONObject(StringResolver.resolve("", ""));
                Iterator<String> keys = variants.keys();
                while (true) {
                    if (!keys.hasNext()) {
                        break;
                    }
                    JSONObject variant = variants.getJSONObject(keys.next());
                    if (variant.has(StringResolver.resolve("", ""))) {
                        // The result can be null; that variant then adds nothing and the loop
                        // moves to the next one unless items is no longer empty.
                        ArrayList<Candidate> streams = HlsPlaylistParser.fetchStreams(context, 720, variant.getString(StringResolver.resolve("", "")), items);
                        if (streams != null) {
                            for (Candidate candidate : streams) {
                                // Candidates with a bitrate of zero or less are skipped.
                                if (candidate.getBitrate() > 0) {
                                    MediaItem streamItem = DownloadUtils.newResumableInfo(candidate.getUrl(), pageUrl, title, candidate.getQuality(), duration, thumbnail);
                                    // A candidate's own duration is used only when details gave
                                    // none; the cast drops any fractional part.
                                    if (duration == 0 && candidate.getDuration() > 0.0d) {
                                        streamItem.setDuration((int) candidate.getDuration());
                                    }
                                    streamItem.setFileSize(candidate.getSize());
                                    items.add(streamItem);
                                }
                            }
                        }
                        // Stops at the first variant that leaves items non-empty; variants without
                        // the stream key are passed over.
                        if (!items.isEmpty()) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
