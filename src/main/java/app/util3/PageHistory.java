/*
 * Keeps one process-wide history of integer ids in two lists, recent and saved. The lists are
 * loaded once from a JSON string in shared preferences and written back as JSON when they change.
 * recordId with weight 99 appends an id to the end of saved, or moves it there. With weight 100 it
 * takes the id out of saved and puts it at the front of recent. remove drops an id from both
 * lists, and getMergedIds returns up to three recent ids followed by the saved ids not already
 * listed. recordId, remove and getMergedIds do nothing, or return an empty list, when
 * RemoteConfig.isEnabled2 is false.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;
import app.res.StringResolver;

public class PageHistory {

  /**
   * getInstance creates this lazily from the application context, so the singleton holds no
   * activity.
   */
  private static PageHistory instance;
  private ArrayList<Integer> savedIds;
  /**
   * Static hash of the last JSON written in this process; 0 means nothing has been written yet.
   */
  private static int lastHash = 0;
  private ArrayList<Integer> recentIds;

  private PageHistory(Context context) {
    recentIds = new ArrayList<>();
    savedIds = new ArrayList<>();
    load(context);
  }

  public static PageHistory getInstance(Context context) {
    if (instance == null) {
      instance = new PageHistory(context.getApplicationContext());
    }

    return instance;
  }

  private String readPrefs(Context context) {
    SharedPreferences prefs = AndroidUtils.getPrefs(context);
    return prefs.getString(StringResolver.resolve("", ""), "");
  }

  private void load(Context context) {
    String data = readPrefs(context);

    try {
      int i = 0;
      // If the stored text is not a JSON object, the constructor throws, the exception is printed
      // and both lists stay empty.
      JSONObject json = new JSONObject(data);

      JSONArray recents = json.optJSONArray(StringResolver.resolve("", ""));
      if (recents != null) {
        i = 0;
        while (i < recents.length()) {
          // Only indices 0 to 2 are kept, so at most three recent ids load; the loop still walks
          // the rest without using them.
          if (i <= 2) {
            recentIds.add(recents.optInt(i));
          }

          i++;
        }
      }

      JSONArray saved = json.optJSONArray(StringResolver.resolve("", ""));
      if (saved != null) {
        i = 0;
        while (i < saved.length()) {
          savedIds.add(saved.optInt(i));
          i++;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void persist(Context context, final String json, boolean force) {
    int hash = json.hashCode();
    // write only when the content changed since the last write
    if (lastHash == 0 || hash == 0 || lastHash != hash) {
      // The hash is recorded when the write is queued, so a later save of identical lists is
      // skipped.
      lastHash = hash;
      SharedPreferences prefs = AndroidUtils.getPrefs(context);
      prefs.edit()
          .putString(StringResolver.resolve("", ""), json)
          .apply();
    }
  }

  public ArrayList<Integer> getMergedIds(Context context) {
    ArrayList<Integer> merge = new ArrayList<>();
    try{
      if (!RemoteConfig.isEnabled2(context)) return merge;

      // get recent ids: most recent first
      if (recentIds != null) {
        // Example: recent [7, 3, 9, 4] and saved [3, 5] give [7, 3, 9, 5]; the fourth recent id is
        // cut and the duplicate 3 is skipped.
        for (int i=0; i < recentIds.size(); i++) {
          if (i <= 2) merge.add(recentIds.get(i));
        }
      }

      if (savedIds != null) {
        for (Integer i : savedIds) {
          if (!merge.contains(i)) merge.add(i);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    } catch (Error e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    }
    
    return merge;
  }

  public void remove(Context context, Integer plid) {
    try {
      if (!RemoteConfig.isEnabled2(context)) return;
      // plid is an Integer, so remove(Object) drops the first matching value rather than treating
      // plid as an index.
      if (recentIds != null) recentIds.remove(plid);
      if (savedIds != null) savedIds.remove(plid);
      save(context, true);
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    } catch (Error e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    }
  }

  /**
   * Builds a JSON object holding the first three recent ids and all the saved ids, under keys from
   * StringResolver, and passes its text to persist.
   */
  public synchronized void save(Context context, boolean force) {
    JSONObject json = new JSONObject();
    try {
      JSONArray recents = new JSONArray();
      if (recentIds != null) {
        for(int i = 0; i < recentIds.size(); i++) {
          // only save the 3 most recent entries
          if (i <= 2) recents.put(recentIds.get(i));
        }
      }
      json.put(StringResolver.resolve("", ""), recents);

      // Saved ids are written in full, unlike recent ids.
      JSONArray saved = new JSONArray(savedIds);
      json.put(StringResolver.resolve("", ""), saved);
      persist(context, json.toString(), force);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void recordId(Context context, Integer plid, int wt) {
    try {
      if (!RemoteConfig.isEnabled2(context)) return;
      switch (wt) {
        case 99:
          if (savedIds.contains(plid)) {savedIds.remove(plid);savedIds.add(plid);save(context, false);} // remove and move to end
          else {
            savedIds.add(plid);
            save(context, false);
            AppLogger.log(context, StringResolver.resolve("", "") + plid + StringResolver.resolve("", "") + wt);
          }
          break;
        case 100:
          savedIds.remove(plid); // overwrite saved with recent
          int rs = recentIds.size();
          boolean overLimit = (rs > 3);
          if (overLimit) recentIds.remove(recentIds.size()-1); // remove the oldest recent entry
          boolean doSave = overLimit; // if removed last, do save
          // An id already at index 0 to 2 stays in place, and the lists are saved only if an entry
          // was trimmed. Example: recent [4, 8, 2, 6] with plid 6 has size 4, which is over 3, so
          // 6 is dropped from the end. It is then not found and goes in at the front, giving [6,
          // 4, 8, 2].
          if (!(recentIds.indexOf(plid) >= 0 && recentIds.indexOf(plid) <= 2)) {
            if (recentIds.contains(plid)) {
              recentIds.remove(plid);
              recentIds.add(0, plid);
            } else {
              recentIds.add(0, plid);
            }
            doSave = true;
          }
          if (doSave) save(context, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    } catch (Error e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    }
  }
}
