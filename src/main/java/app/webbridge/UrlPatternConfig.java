/*
 * Decides whether a url matches any regular expression in the remote config's "urlPatterns" array.
 */
package app.webbridge;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import app.config.RemoteConfigManager;

/** The page urls that the remote config marks for another try ("urlPatterns": a JSON array of regular expressions). */
public class UrlPatternConfig {
    public static boolean matchesPattern(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        try {
            // An absent key defaults to an empty array, so nothing matches.
            JSONArray patterns = new JSONArray(RemoteConfigManager.getInstance().getString(context, "urlPatterns", "[]"));
            for (int i = 0; i < patterns.length(); i++) {
                if (url.matches(patterns.getString(i))) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
