/*
 * Pulls a JSON object out of page source with a regex and lists every stream URL in it that starts
 * with a given prefix. Base URL, referer and duration come from an optional nested object. Each
 * kept URL gets the rule user agent and a quality derived from its array index.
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
import app.config2.RuleConfig;
import model.MediaItem;
import app.res.StringResolver;

/**
 * Parser for JSON-based media lists.
 *
 * <p>Output: {@link MediaItem} list
 */
public class JsonListParser extends BaseParser {

    /**
     * These three fields are instance state, so when a later call's JSON has no base object, the
     * values from an earlier call on the same instance remain.
     */
    String baseUrl = "";
    String referer = "";
    int duration = 0;

    @Override
    public ArrayList<MediaItem> parse(Context context, String requestUrl, String originUrl, String data) {
        ArrayList<MediaItem> result = new ArrayList<>();

        try {
            // 通过正则表达式从源码中解析json
            Matcher matcher = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL).matcher(data);
            if (matcher.find()) {
                JSONObject jsonObject = new JSONObject(matcher.group(1));
                JSONObject properties = jsonObject.getJSONObject(StringResolver.resolve("", ""));
                JSONObject base = properties.optJSONObject(StringResolver.resolve("", ""));
                if (base != null) {
                    baseUrl = base.optString(StringResolver.resolve("", ""));
                    referer = base.optString(StringResolver.resolve("", ""));
                    // Duration arrives in seconds and is stored in milliseconds, e.g. 90 becomes
                    // 90000.
                    duration = base.optInt(StringResolver.resolve("", "")) * 1000;
                }
                if (TextUtils.isEmpty(baseUrl)) {
                    baseUrl = requestUrl;
                }
                JSONArray array = properties.getJSONArray(StringResolver.resolve("", ""));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    String url = item.getString(StringResolver.resolve("", ""));
                    if (url.startsWith(StringResolver.resolve("", ""))) {
                        // Quality grows by 120 per index: 0 gives 360, 1 gives 480, 2 gives 600.
                        // Entries skipped by the prefix check still advance the index.
                        MediaItem resumableInfo = DownloadUtils.newResumableInfo(url, originUrl, baseUrl, i * 120 + 360, duration, referer);
                        resumableInfo.setUserAgent(RuleConfig.getUserAgent(context));
                        result.add(resumableInfo);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Throwable is caught, so even errors end with the items found so far being returned.
            throwable.printStackTrace();
        }

        return result;
    }
}
