/*
 * Turns a page's embedded JSON into media items, first swapping the page for a second JSON
 * document when the origin and video URLs match. In that case an id cut from the page builds a new
 * URL, and that URL's response body replaces the data. The JSON is then walked through two nested
 * objects to a duration and a source array, with one optional fallback source after it. A final
 * pass stamps every item with its WebView cookie and the app user agent. Any exception is logged
 * and the items gathered so far are returned.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.AppConfig;
import app.config2.DownloadUtils;
import http.HttpRequest;
import http.HttpResponse;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;

/**
 * Parser for embedded JSON in pages.
 *
 * <p>Output: {@link MediaItem} list
 */
public class CookieJsonParser extends BaseParser {

    @Override
    public ArrayList<MediaItem> parse(Context context, String requestUrl, String originUrl, String videoUrl, String data) {
        ArrayList<MediaItem> result = new ArrayList<>();
        try {
            int duration = 0;
            String cookie2 = "";
            JSONObject jsonObject;
            JSONArray videoSource;

            // 如果是中间的urld，换成真正的视频源地址videoUrl
            if (TextUtils.equals(originUrl, videoUrl)) {
                // The prefix runs from one marker in originUrl up to a second marker, or to the
                // end of originUrl when the second is absent, and gets a fixed suffix appended.
                String idPrefix = originUrl.substring(originUrl.indexOf(StringResolver.resolve("", "")),
                        originUrl.contains(StringResolver.resolve("", "")) ? originUrl.indexOf(StringResolver.resolve("", "")) : originUrl.length()) + StringResolver.resolve("", "");
                int idStart = data.indexOf(idPrefix);
                // A match at index 0 counts the same as no match, so the original data is kept.
                if (idStart > 0) {
                    int end = data.indexOf(StringResolver.resolve("", ""), idStart);
                    // The id lies between the end of the prefix and the next end marker after it.
                    String videoId = data.substring(idStart + idPrefix.length(), end);
                    videoUrl = StringResolver.resolve("", "") + videoId;
                    HttpRequest partRequest = new HttpRequest.HttpRequestBuilder()
                            .url(videoUrl)
                            .header(StringResolver.resolve("", ""), AppConfig.getUserAgent(context))
                            .build();
                    HttpResponse partialResponse = HttpClient.getInstance().newCall(partRequest).execute();
                    if (partialResponse.isSuccessful()) {
                        // On a failed response data keeps the original page, and that page is what
                        // gets parsed as JSON below.
                        data = partialResponse.body().string();
                    }
                    partialResponse.close();
                }
            }

            // 解析的json数据在媒体文件地址的json里
            jsonObject = new JSONObject(data);
            jsonObject = jsonObject.getJSONObject(StringResolver.resolve("", ""));
            jsonObject = jsonObject.getJSONObject(StringResolver.resolve("", ""));
            duration = jsonObject.optInt(StringResolver.resolve("", ""));
            videoSource = jsonObject.getJSONArray(StringResolver.resolve("", ""));
            // 视频源有多个解析地址与多个清晰度
            for (int i = 0; i < videoSource.length(); i++) {
                JSONObject item = videoSource.getJSONObject(i);
                item = item.getJSONObject(StringResolver.resolve("", ""));
                String file = item.optString(StringResolver.resolve("", ""));
                int vb = item.optInt(StringResolver.resolve("", ""));
                // optInt gives 0 for a missing key, so an entry with no quality, or with 0 or a
                // negative one, is listed as 360.
                vb = (vb <= 0) ? 360 : vb;
                if (!TextUtils.isEmpty(file)) {
                    // cookie2 stays the empty string throughout; real cookies are attached in the
                    // last loop.
                    MediaItem resumableInfo = DownloadUtils.newResumableInfo(file, originUrl, requestUrl, vb, duration, cookie2);
                    result.add(resumableInfo);
                }
            }
            // 备用视频源
            videoSource = jsonObject.optJSONArray(StringResolver.resolve("", ""));
            // optJSONArray returns null when the key is missing, and the loop condition checks for
            // that before reading the length.
            for (int i = 0; videoSource != null && i < videoSource.length(); i++) {
                JSONObject item = videoSource.getJSONObject(i);
                String file = item.optString(StringResolver.resolve("", ""));
                if (TextUtils.isEmpty(file)) {
                    continue;
                }
                MediaItem resumableInfo = DownloadUtils.newResumableInfo(file, originUrl, requestUrl, 10, duration, cookie2);
                resumableInfo.setKind(4);
                resumableInfo.setLabel(StringResolver.resolve("", ""));
                result.add(resumableInfo);
                // Only the first fallback entry with a non-empty file URL is added, with quality
                // 10, kind 4 and a fixed label.
                break;
            }
            // 添加请求头：cookie 与用户代理
            for (int i = 0; i < result.size(); i++) {
                // Cookies are looked up per item URL, and an empty lookup leaves that item's
                // cookie unset.
                String cookie = CookieManager.getInstance().getCookie(result.get(i).getUrl());
                if (!TextUtils.isEmpty(cookie)) {
                    result.get(i).setCookie(cookie);
                }
                result.get(i).setUserAgent(AppConfig.getUserAgent(context));
            }
        } catch (Exception e) {
            // If the fallback section throws, items already added are returned without the cookie
            // and user agent pass.
            e.printStackTrace();
        }
        return result;
    }
}
