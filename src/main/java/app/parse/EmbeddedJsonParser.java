/*
 * Reads a title and a JSON block from an HTML page and turns the JSON's nested stream URL into at
 * most one media item at quality 720. A title taken from the page comes before the JSON title, and
 * the request URL stands in when the JSON has no host value.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import app.config2.DownloadUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import model.MediaItem;
import app.res.StringResolver;

/**
 * Parser for embedded JSON payloads in pages.
 *
 * <p>Output: {@link MediaItem} list
 */
public class EmbeddedJsonParser extends BaseParser {

    @Override
    public ArrayList<MediaItem> parse(Context context, String requestUrl, String originUrl, String data) {
        ArrayList<MediaItem> result = new ArrayList<>();

        // 视频标题
        Document document = Jsoup.parse(data);
        String videoTitle = queryText(context, document, StringResolver.resolve("", ""));
        // 视频播放信息
        Element node = document.selectFirst(StringResolver.resolve("", ""));
        if (node != null) {
            // The JSON text is the data of the first child node of the selected element.
            String text = node.child(0).data();
            try {
                JSONObject jsonObject = new JSONObject(text);
                // Seconds are scaled to milliseconds, e.g. 12.5 becomes 12500; a missing key gives
                // NaN from optDouble, and the int cast turns NaN into 0.
                int duration = (int) (1_000 * jsonObject.optDouble(StringResolver.resolve("", "")));
                if (TextUtils.isEmpty(videoTitle)) {
                    videoTitle = jsonObject.optString(StringResolver.resolve("", ""));
                }
                String host = jsonObject.optString(StringResolver.resolve("", ""));
                if (TextUtils.isEmpty(host)) {
                    host = requestUrl;
                }
                JSONObject hlsJson = jsonObject.getJSONObject(StringResolver.resolve("", ""));
                hlsJson = hlsJson.getJSONObject(StringResolver.resolve("", ""));
                String videoUrl = hlsJson.getString(StringResolver.resolve("", ""));
                if (!TextUtils.isEmpty(videoUrl)) {
                    result.add(DownloadUtils.newResumableInfo(videoUrl, originUrl, host, 720, duration, videoTitle));
                }
            } catch (Exception e) {
                // A missing nested key makes getJSONObject or getString throw, which leaves the
                // result empty.
                e.printStackTrace();
            }
        }
        return result;
    }
}
