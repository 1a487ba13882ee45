/*
 * Resolves one downloadable stream from a JSON array of encoded sources. parseJsonSources rewrites
 * and Base64-decodes each entry into a URL and requests the URL built from the last entry, with a
 * referer from resolveReferer. It returns a single item only when a response header starts with
 * the expected prefix; otherwise the list is empty.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.config2.AppConfig;
import app.config2.DownloadUtils;
import app.config2.RuleConfig;
import http.HttpRequest;
import http.HttpResponse;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonStreamSource extends BaseParser {
    /**
     * Builds the referer from the whole first regex match in the URL, wrapped in the configured
     * prefix and a resolved suffix. With no match, or on a pattern error, it returns an empty
     * string.
     */
    private String resolveReferer(Context context, String url) {
        String referer = "";
        try {
            Pattern pattern = Pattern.compile(StringResolver.resolve("", ""));
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String matched = matcher.group(0);
                if (!TextUtils.isEmpty(matched))
                    referer = AppConfig.getUrlPrefix(context) + matched + StringResolver.resolve("", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return referer;
    }

    public ArrayList<MediaItem> parseJsonSources(Context context, String title, String pageUrl, String html) {
        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            String streamUrl = "";
            JSONArray array = new JSONArray(html);
            // Each pass overwrites streamUrl, so only the URL built from the last entry is
            // requested; an empty array leaves it empty and no request is made.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String raw = obj.optString(StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                // The first part decodes to the URL; an optional second part decodes to a token
                // appended after a resolved separator. Input that is not valid Base64 throws, and
                // the catch returns an empty list.
                String[] parts = raw.split(StringResolver.resolve("", ""));
                byte[] data = Base64.decode(parts[0], Base64.DEFAULT);
                streamUrl = new String(data, StandardCharsets.UTF_8);
                // A URL without the resolved prefix is taken as relative and joined to the host of
                // pageUrl.
                if (!streamUrl.startsWith(StringResolver.resolve("", "")))
                    streamUrl = DownloadUtils.extractHost(pageUrl) + streamUrl;
                if (parts.length > 1) {
                    byte[] token = Base64.decode(parts[1], Base64.DEFAULT);
                    String tokenVal = new String(token, StandardCharsets.UTF_8);
                    streamUrl += StringResolver.resolve("", "") + tokenVal;
                }
            }
            if (!TextUtils.isEmpty(streamUrl)) {
                String referer = resolveReferer(context, streamUrl);
                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(streamUrl)
                        .header(StringResolver.resolve("", ""), StringResolver.resolve("", ""))
                        .header(StringResolver.resolve("", ""), RuleConfig.getUserAgent(context))
                        .build();
                HttpResponse response = HttpClient.getInstance().newCall(request).execute();
                if (response.isSuccessful()) {
                    String disType = response.header(StringResolver.resolve("", ""));
                    if (!TextUtils.isEmpty(disType) && disType.startsWith(StringResolver.resolve("", ""))) {
                        // The URL of the request behind the response is used when it is nonempty
                        // and differs from streamUrl. Quality is fixed at 720 and rank at 0.
                        String redirectUrl = response.request().url().toString();
                        MediaItem item = DownloadUtils.newResumableInfo(
                                (TextUtils.isEmpty(redirectUrl) || redirectUrl.equals(streamUrl)) ? streamUrl : redirectUrl,
                                pageUrl, title, 720, 0, referer);
                        // The size is kept only when parseRangeEnd returns a positive value.
                        long fileSize = DownloadUtils.parseRangeEnd(response);
                        if (fileSize > 0)
                            item.setFileSize(fileSize);
                        item.setUserAgent(RuleConfig.getUserAgent(context));
                        items.add(item);
                    }
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }
}
