/*
 * Extracts a JSON configuration embedded in page text with a regular expression and turns its
 * quality-keyed URL arrays into resumable download entries. The first URL of each such key becomes
 * an entry, with the quality parsed from the key, provided it has a resolved prefix. When no entry
 * results, the parser falls back to an HLS playlist taken from the same configuration. Any
 * exception leaves the entries already built and returns them.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import org.jsoup.Jsoup;
import model.Candidate;
import model.MediaItem;
import app.res.StringResolver;

public class JsonStreamParser extends BaseParser {
    @Override
    public ArrayList<MediaItem> resolveStreams(Context context, String pageUrl, String referer, String content) {
        ArrayList<MediaItem> streams = new ArrayList<>();
        try {
            // A non-empty script URL from the parsed page replaces pageUrl, which is then passed
            // as the source argument of every entry.
            String scriptUrl = Jsoup.parse(content).getScriptUrl();
            if (!TextUtils.isEmpty(scriptUrl)) {
                pageUrl = scriptUrl;
            }
            Matcher matcher = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL).matcher(content);
            // With no embedded match, the empty list returns at once.
            if (!matcher.find()) {
                return streams;
            }
            JSONObject config = new JSONObject(matcher.group(1));
            String ticket = config.optString(StringResolver.resolve("", ""));
            // Seconds become milliseconds, and a missing field gives 0.
            int duration = config.optInt(StringResolver.resolve("", "")) * 1000;
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // only keys that begin with a digit hold quality variants
                if (key.charAt(0) > '0' && key.charAt(0) <= '9') {
                    JSONArray urls = config.getJSONArray(key);
                    if (urls.length() > 0) {
                        String url = urls.getString(0);
                        if (!TextUtils.isEmpty(url) && url.startsWith(StringResolver.resolve("", ""))) {
                            streams.add(DownloadUtils.newResumableInfo(url, referer, pageUrl, MediaItem.parseQuality(key), duration, ticket));
                        }
                    }
                }
            }
            // The HLS fallback reads the first element of a resolved array. A missing array throws
            // and ends with the empty list. Only candidates above size 0 are kept, and unlike
            // HtmlStreamParser they keep the configured duration.
            if (streams.isEmpty()) {
                ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720,
                        config.getJSONArray(StringResolver.resolve("", "")).getString(0), streams);
                if (candidates != null) {
                    for (Candidate candidate : candidates) {
                        if (candidate.getSize() > 0) {
                            MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), referer, pageUrl, candidate.getQuality(), duration, ticket);
                            item.setLabel(candidate.getLabel());
                            streams.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return streams;
    }
}
