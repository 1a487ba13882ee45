/*
 * Keeps bookmarks as one JSON array string of url/title objects in private preferences. Every
 * change reads the whole list with getAll, edits it in memory and writes it all back through save.
 * All public methods are synchronized on the single instance, so those read-modify-write cycles
 * don't interleave within the process.
 */
package bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.model.Keyword;

/** The bookmarks, newest first, kept as a JSON list in the app's preferences. */
public class BookmarkStore {
    private static final String PREFS = "bookmarks";
    private static final String KEY_LIST = "list";
    private static BookmarkStore instance;

    public static synchronized BookmarkStore getInstance() {
        if (instance == null) {
            instance = new BookmarkStore();
        }
        return instance;
    }

    public synchronized List<Keyword> getAll(Context context) {
        List<Keyword> list = new ArrayList<>();
        try {
            // An absent key parses as an empty array, so a fresh install yields an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives an empty string for a missing field, so an entry stored without
                // a title still loads.
                list.add(new Keyword(item.optString("url"), item.optString("title")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** adds the page, or moves it to the top when its address is already kept */
    public synchronized void add(Context context, Keyword keyword) {
        List<Keyword> list = getAll(context);
        // Removing every match first keeps each address at most once, so adding a kept address
        // moves it to index 0 with the new title.
        removeUrl(list, keyword.getUrl());
        list.add(0, keyword);
        save(context, list);
    }

    public synchronized void remove(Context context, Keyword keyword) {
        List<Keyword> list = getAll(context);
        removeUrl(list, keyword.getUrl());
        save(context, list);
    }

    public synchronized void update(Context context, String url, Keyword keyword) {
        List<Keyword> list = getAll(context);
        for (int i = 0; i < list.size(); i++) {
            // Every entry with this address is replaced, and the list is saved even when none
            // matched; the new keyword's own url is not checked against other entries.
            if (list.get(i).getUrl().equals(url)) {
                list.set(i, keyword);
            }
        }
        save(context, list);
    }

    private static void removeUrl(List<Keyword> list, String url) {
        // Walking backwards keeps the remaining indices valid while entries are removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUrl().equals(url)) {
                list.remove(i);
            }
        }
    }

    private static void save(Context context, List<Keyword> list) {
        JSONArray array = new JSONArray();
        try {
            for (Keyword keyword : list) {
                array.put(new JSONObject().put("url", keyword.getUrl()).put("title", keyword.getTitle()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The write is asynchronous through apply. Because the catch sits outside the loop, a
        // failure on one entry still saves the entries built before it.
        prefs(context).edit().putString(KEY_LIST, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
