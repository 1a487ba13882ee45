/*
 * Turns a JSON response into download entries. It walks an array of items nested under resolved
 * keys and builds one entry per link object of each item. It returns the entries whose item key
 * appears in the referer, or every entry when none matches. A static map, shared by every instance
 * and call, records the text taken from each item's links under that item's key. A parse failure
 * stops the walk, and the entries gathered before it are still returned.
 */
package app.parse;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import model.MediaItem;
import app.res.StringResolver;

public class ApiStreamParser extends BaseParser {
    // links collected so far for each item, kept across calls
    public static HashMap<String, ArrayList<String>> seenLinks= new HashMap<>();
    @Override
    public ArrayList<MediaItem> resolveStreams(Context context, String pageUrl, String referer, String content) {
        ArrayList<MediaItem> matching = new ArrayList<>();
        ArrayList<MediaItem> all = new ArrayList<>();
        try {
            JSONArray items = new JSONObject(content).getJSONObject(StringResolver.resolve("", ""))
                    .getJSONObject(StringResolver.resolve("", ""))
                    .getJSONArray(StringResolver.resolve("", ""));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i).getJSONObject(StringResolver.resolve("", ""));
                JSONArray links = item.getJSONArray(StringResolver.resolve("", ""));
                String itemKey = item.getJSONObject(StringResolver.resolve("", ""))
                        .getString(StringResolver.resolve("", ""));
                if (seenLinks == null) {
                    seenLinks = new HashMap<>();
                }
                ArrayList<String> known = seenLinks.get(itemKey);
                // Collecting happens only for an unseen key or when the stored list is shorter
                // than this item's link count; for example, a first call with 3 links stores 3
                // texts, and a later call with the same 3 links leaves the stored list alone.
                boolean collect = known==null || known.size() < links.length();
                for (int i2 = 0; i2 < links.length(); i2++) {
                    JSONObject link = links.optJSONObject(i2);
                    if (link != null) {
                        // A resolved int field equal to 2 selects the label helper and a type 2
                        // entry; any other value selects the text helper and a type 3 entry; a
                        // missing field throws and ends the whole walk.
                        int streamed = (link.getInt(StringResolver.resolve("", ""))==2?1:0);
                        String firstItem = streamed!=0 ? SearchResultParser2.getFirstItemLabel(link) : SearchResultParser2.getFirstItemText(link);
                        if (collect) {
                            if (known == null) {
                                known = new ArrayList<>();
                            }
                            known.add(firstItem);
                        }
                        MediaItem downloadInfo = streamed!=0 ? DownloadUtils.newDownloadInfo(firstItem,
                                    referer, 2, StringResolver.resolve("", ""), pageUrl)
                                : DownloadUtils.newDownloadInfo(firstItem, referer, 3, StringResolver.resolve("", ""), pageUrl);
                        if (referer.contains(itemKey)) {
                            matching.add(downloadInfo);
                        }
                        all.add(downloadInfo);
                    }
                }

                if (collect) {
                    seenLinks.put(itemKey, known);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: if the referer contains the key of one item that has 2 links, only those 2
        // entries come back; with no key match, every built entry comes back.
        return matching.isEmpty() ? all : matching;
    }
}
