/*
 * Builds media items from a JSON response whose media entry sits in one of three layouts: an
 * object under a data object, the first element of an array under that data object, or the first
 * element of an array inside each element of a top-level array. parseEntry reads the entry's
 * thumbnail, title and duration, then adds one item per source key carrying the required prefix.
 * If the response cannot be walked, the inherited buildItems is run on the raw text instead.
 */
package app.parse;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import app.config2.DownloadUtils;
import model.MediaItem;
import app.res.StringResolver;

import org.json.JSONArray;
import org.json.JSONObject;

public class NestedJsonParser extends BaseParser {
    public static String baseUrl;
    public static String lastResponse = "";

    private void parseEntry(JSONObject entry, ArrayList<MediaItem> items, String pageUrl) {
        try {
            String thumbnail = "";
            // A separate try leaves the thumbnail empty when its array is missing, without
            // dropping the rest of the entry.
            try {
                thumbnail = entry.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).optString(StringResolver.resolve("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String title = entry.optString(StringResolver.resolve("", ""));
            // A missing sources object throws here; the outer catch then drops the entry, so no
            // items are added for it.
            JSONObject sources = entry.getJSONObject(StringResolver.resolve("", ""));
            int duration = entry.optInt(StringResolver.resolve("", "")) * 1000;
            Iterator<String> keys = sources.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith(StringResolver.resolve("", ""))) {
                    // Quality is read from the key after its first four characters; a
                    // four-character prefix followed by 720 passes 720 to parseQuality.
                    items.add(DownloadUtils.newResumableInfo(sources.getString(key), pageUrl, title, MediaItem.parseQuality(key.substring(4)), duration, thumbnail));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ArrayList<MediaItem> parseResponse(Context context, String title, String pageUrl, String json) {

        ArrayList<MediaItem> items = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            // opt followed by instanceof checks the type without throwing, so the object layout
            // and the array layout are told apart safely.
            if (root.opt(StringResolver.resolve("", "")) instanceof JSONObject) {
                JSONObject data = root.getJSONObject(StringResolver.resolve("", ""));
                if (data.opt(StringResolver.resolve("", "")) instanceof JSONObject) {
                    parseEntry(data.getJSONObject(StringResolver.resolve("", "")), items, pageUrl);
                } else {
                    // Only the first element of the array is parsed.
                    parseEntry(data.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0), items, pageUrl);
                }
            } else if (root.opt(StringResolver.resolve("", "")) instanceof JSONArray) {
                JSONArray elements = root.getJSONArray(StringResolver.resolve("", ""));
                for (int i = 0; i < elements.length(); i++) {
                    JSONObject element = elements.getJSONObject(i);
                    if (element.opt(StringResolver.resolve("", "")) instanceof JSONArray) {
                        parseEntry(element.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0), items, pageUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the JSON fails to parse or a get call throws; items added before the
            // failure stay, and the fallback adds its items with duration 0 and an empty
            // thumbnail.
            items.addAll(buildItems(pageUrl, json, title, 0, ""));
        }
        return items;
    }
}
