/*
 * Keeps keyword rows in a SQLite table reached through DatabaseHelper and turns them into Keyword
 * objects. Each database method opens its own helper, catches and prints any exception, and closes
 * what it opened in finally, so a failure yields an empty or partial result instead of an error.
 * search and getTopKeywords both read the full row list from getAll and filter or count it in
 * memory by URL host, capping results at five. A single shared instance comes from getInstance.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Keyword;
import app.res.DimenIds;

import app.util3.CommonUtils;

import static app.res.StringResolver.resolve;

public final class SearchHistory {

    private static SearchHistory instance = null;

    /**
     * The keyword is bound as a selection argument rather than spliced into the clause.
     */
    public static void delete(Context context, String keyword) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            String selection = resolve("", "");
            db.delete(resolve("", ""), selection,
                    new String[]{keyword});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Reads columns by position; getAll queries with a null projection, so positions 1 and 2
     * follow the column order set by DatabaseHelper's create statement.
     */
    private Keyword fromCursor(Cursor cursor) {
        Keyword keyword = new Keyword();
        keyword.setTitle(cursor.getString(1));
        keyword.setUrl(cursor.getString(2));
        keyword.setIcon(DimenIds.DEFAULT_SIZE);
        return keyword;
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized SearchHistory getInstance() {
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }


    // Up to five hosts, ordered by how often they occur in the stored entries
    private List<Keyword> getTopKeywords(Context context) {
        Map<String, Integer> keywordCountMap = new HashMap<>();
        List<Integer> countList = new ArrayList<>();
        List<Keyword> keywordModels = getAll(context);
        // Entries with no extractable host are skipped and never counted.
        for (int counter = 0; counter < keywordModels.size(); counter++) {
            String baseHost = CommonUtils.extractHost(keywordModels.get(counter).getUrl());
            if (!TextUtils.isEmpty(baseHost)) {
                if (keywordCountMap.containsKey(baseHost)) {
                    int keywordCount = keywordCountMap.get(baseHost);
                    keywordCountMap.put(baseHost, keywordCount + 1);
                } else {
                    keywordCountMap.put(baseHost, 1);
                }
            }
        }
        for (String key : keywordCountMap.keySet()) {
            countList.add(keywordCountMap.get(key));
        }
        // Counts are sorted high to low, so position j names the count that the j-th pick must
        // have.
        Collections.sort(countList, new Comparator<Integer>() {

            @Override
            public int compare(Integer lhs, Integer rhs) {
                return Integer.compare(rhs, lhs);
            }

        });

        // Working copy: a chosen host is removed so that a tied count picks a different host.
        // Example: a.com 3, b.com 1, c.com 3 gives counts [3,3,1]; the picks are the two hosts
        // with 3, in HashMap iteration order, then b.com.
        Map<String, Integer> newKeywordCountMap = new HashMap<>(keywordCountMap);
        int counter = countList.size();
        if (counter > 5) {
            counter = 5;
        }
        List<Keyword> searches = new ArrayList<>();
        for (int j = 0; j < counter; j++) {
            for (String key : newKeywordCountMap.keySet()) {
                int number = newKeywordCountMap.get(key);
                if (number == countList.get(j)) {
                    Keyword keywordModel = new Keyword(key, CommonUtils.extractBaseHost(key));
                    keywordModel.setIcon(DimenIds.DEFAULT_SIZE);
                    searches.add(keywordModel);
                    newKeywordCountMap.remove(key);
                    // Leaving the loop right after the removal keeps the keySet iteration from
                    // continuing over a modified map.
                    break;
                }
            }
        }
        return searches;
    }

    public void clearAll(Context context) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // A null where clause deletes every row in the table.
            db.delete(resolve("", ""), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }


    /**
     * An empty query falls back to the most frequent hosts. Otherwise entries are scanned in
     * getAll's order and kept when their base host starts with the query.
     */
    public List<Keyword> search(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return getTopKeywords(context);
        }
        List<Keyword> searchList = new ArrayList<>();
        List<Keyword> allKeywords = getAll(context);
        for (int i = 0; i < allKeywords.size(); i++) {
            String compareHost = CommonUtils.extractBaseHost(allKeywords.get(i).getUrl());
            if (!TextUtils.isEmpty(keyword) && compareHost.startsWith(keyword)) {
                int j;
                // Looks for an already kept entry whose URL contains this host; if j reaches the
                // list size, none did, and the entry is appended.
                for (j = 0; j < searchList.size(); j++) {
                    if (!searchList.get(j).getUrl().contains(compareHost)) {
                        continue;
                    }
                    // Keep the shorter of two entries for the same host
                    if (allKeywords.get(i).getUrl().length() < searchList.get(j).getUrl().length()) {
                        searchList.set(j, allKeywords.get(i));
                    }
                    break;
                }
                if (j == searchList.size()) {
                    searchList.add(allKeywords.get(i));
                }
            }
            // Checked after each entry, so at most five results are returned.
            if (searchList.size() >= 5) {
                break;
            }
        }
        return searchList;
    }

    public List<Keyword> getAll(Context context) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        Cursor cursor = null;
        List<Keyword> list = new ArrayList<>(100);
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // The ordering and row limit are passed as resolved strings.
            cursor = db.query(resolve("", ""), null, null, null, null, null,
                    resolve("", ""), resolve("", ""));
            while (cursor.moveToNext()) {
                Keyword keywordModel = fromCursor(cursor);
                list.add(keywordModel);
            }
            // Closed here on success; the finally block closes it only if an exception skipped
            // this line.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public void saveOrUpdate(Context context, String keyword, String data) {
        SQLiteDatabase db = null;
        SQLiteOpenHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            String selection = resolve("", "");
            String[] selectionArgs = {keyword};
            String limit = resolve("", "");
            cursor = db.query(false, resolve("", ""),
                    new String[]{resolve("", "")},
                    selection, selectionArgs, null, null, null, limit);
            // An existing row gets data, with null turned into an empty string, plus the current
            // time; a new row gets the keyword, data as given and the current time.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put(resolve("", ""),
                        data == null ? "" : data);
                values.put(resolve("", ""), System.currentTimeMillis());
                db.update(resolve("", ""), values,
                        selection, selectionArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put(resolve("", ""), keyword);
                values.put(resolve("", ""), data);
                values.put(resolve("", ""), System.currentTimeMillis());
                db.insert(resolve("", ""), null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


}
