/*
 * Decides whether a URL is allowed by checking it against a keyword list stored as JSON array text
 * in ConfigStore, and replaces that list.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

public class KeywordFilter {

    /**
     * Check that a non-empty URL contains none of the stored keywords
     */
    public static boolean isAllowed(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // A null or empty URL is never allowed.
            return false;
        }

        try {
            String msg = ConfigStore.getInstance(context).getContent();

            // If the stored text is not a parseable JSON array, the exception is printed and the
            // URL is allowed.
            JSONArray jsonArray = new JSONArray(msg);
            for (int i = 0; i < jsonArray.length(); i++) {
                String string = jsonArray.getString(i);
                // Plain substring match. Empty entries are skipped so they do not block every URL.
                if (!TextUtils.isEmpty(string) && url.contains(string)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Save keywords to storage
     */
    public static void saveKeywords(Context context, String keywords) {
        // Replaces the list in memory first; saveContent then writes it only if the serialized
        // text changed.
        ConfigStore.getInstance(context).setContent(keywords);
        ConfigStore.getInstance(context).saveContent(context);
    }
}
