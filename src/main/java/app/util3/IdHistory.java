/*
 * Keeps two lists of integer ids in shared preferences: recent ids, of which at most three are
 * loaded, saved or returned, and pinned ids. One instance is created on first use and loads both
 * arrays from a single JSON string. updateId, removeId and getIds do nothing when
 * RemoteConfig.isEnabled2 is false. updateId and removeId change the lists and call persist, which
 * serializes them and passes the text to saveJson. saveJson writes it only when its hash differs
 * from the last text it saw. getIds returns the recent ids followed by any pinned ids not already
 * in the list.
 */
package app.util3;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;
import app.res.StringResolver;

public class IdHistory {
    private static IdHistory instance;
    /**
     * Most recent first: updateId inserts at index 0, and only the first three entries are loaded,
     * saved or returned.
     */
    private ArrayList<Integer> recentIds;
    private ArrayList<Integer> pinnedIds;
    /**
     * Static hash of the last JSON text passed to saveJson. A value of 0 means nothing has been
     * passed since the process started.
     */
    private static int lastHash;

    private IdHistory(Context context) {
        recentIds = new ArrayList<>();
        pinnedIds = new ArrayList<>();
        load(context);
    }

    public static IdHistory getInstance(Context context) {
        if (instance == null) {
            instance = new IdHistory(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * When the key is absent this returns the empty default. That is not valid JSON, so the parse
     * in load throws and both lists stay empty.
     */
    private String readPrefs(Context context) {
        return AndroidUtils.getPrefs(context)
                .getString(StringResolver.resolve("", ""), "");
    }

    private void load(Context context) {
        String jsonString = readPrefs(context);
        try {


            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray recentArray = jsonObject.optJSONArray(StringResolver.resolve("", ""));
            for (int i = 0; recentArray != null && i < recentArray.length(); i++) {
                // Stops after index 2, so at most three recent ids are loaded even if more were
                // stored.
                if (i > 2) {
                    break;
                }
                recentIds.add(recentArray.optInt(i));
            }

            JSONArray pinnedArray = jsonObject.optJSONArray(StringResolver.resolve("", ""));
            for (int i = 0; pinnedArray != null && i < pinnedArray.length(); i++) {
                // Pinned ids are loaded with no limit; optInt gives 0 for an entry that is not a
                // number.
                pinnedIds.add(pinnedArray.optInt(i));
            }

        } catch (JSONException e) {
            // Parse failures are printed but not reported, and any ids added before the failure
            // are kept.
            e.printStackTrace();
        }
    }

    // Writes to the preferences only when the serialized content changed
    private void saveJson(Context context, String jsonString, boolean reInit) {
        boolean bView = false;
        int hc = jsonString.hashCode();

        // A hash of 0 on either side forces the write, so the first save after startup always
        // reaches the preferences. Example: lastHash 0 writes. lastHash 123 with hc 123 skips.
        if (lastHash == 0 || hc == 0) {
            bView = true;
        } else {
            bView = (lastHash != hc);
        }
        // Updated whether or not a write follows.
        lastHash = hc;
        if (bView) {
            // apply() queues the preference write without waiting for it to reach disk.
            AndroidUtils.getPrefs(context).edit().putString(StringResolver.resolve("", ""), jsonString).apply();
        }
    }

    public ArrayList<Integer> getIds(Context context) {
        // Always returns a new list. It is empty when the feature is off or a failure occurs, and
        // callers can change it without touching the stored lists.
        ArrayList<Integer> hashCodes = new ArrayList<>();
        try {
            if(!RemoteConfig.isEnabled2(context)){
                return hashCodes;
            }
            if (recentIds != null) {
                for (int i = 0; i < recentIds.size(); i++) {
                    // Takes at most the first three recent ids, the same cap that load and persist
                    // use.
                    if (i > 2) {
                        break;
                    }
                    hashCodes.add(recentIds.get(i));
                }
            }
            if (pinnedIds != null) {
                for (Integer item : pinnedIds) {
                    // Pinned ids already among the recent ids are not repeated. Example: recent
                    // [5, 7] and pinned [7, 9] give [5, 7, 9].
                    if (!hashCodes.contains(item)) {
                        hashCodes.add(item);
                    }
                }

            }

        } catch (java.lang.Exception e) {
            e.printStackTrace();
            // Report exception
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            // Report error
            ErrorReporter.getInstance().report(context, e);
        }

        return hashCodes;
    }

    public void removeId(Context context, Integer hc) {
        try {
            if(!RemoteConfig.isEnabled2(context)){
                return;
            }
            if (recentIds != null) {
                // hc is an Integer, so this calls remove(Object) and deletes that value, not the
                // entry at that index.
                recentIds.remove(hc);
            }

            if (pinnedIds != null) {
                pinnedIds.remove(hc);
            }
            // Persists even when the id was in neither list; saveJson then skips the write because
            // the text is unchanged.
            persist(context, true);
        } catch (java.lang.Exception e) {
            e.printStackTrace();

            // Report exception
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();

            // Report error
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Builds a JSON object holding the first three recent ids and all pinned ids, each under its
     * own resolved key, and passes its text and the flag to saveJson.
     */
    public synchronized void persist(Context context, boolean flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (recentIds != null) {
                for (int i = 0; i < recentIds.size(); i++) {
                    if (i > 2) {
                        break;
                    }
                    jsonArray.put(recentIds.get(i));
                }
            }
            jsonObject.put(StringResolver.resolve("", ""), jsonArray);
            // Pinned ids are wrapped whole, with no length cap.
            jsonObject.put(StringResolver.resolve("", ""), new JSONArray(pinnedIds));
            saveJson(context, jsonObject.toString(), flag);

        } catch (Exception e) {
            // Failures here are printed only.
            e.printStackTrace();
        }
    }

    public synchronized void updateId(Context context, Integer id, int priority) {
        try {
            if(!RemoteConfig.isEnabled2(context)){
                return;
            }
            // Priority 99 pins an id once. Pinning an id that is already pinned does nothing: no
            // save and no log.
            if (priority == 99) {
                if (!pinnedIds.contains(id)) {
                    pinnedIds.add(id);
                    persist(context, false);
                    AppLogger.log(context, StringResolver.resolve("", "")+id+StringResolver.resolve("", "")+priority);
                }
                return;
            }

            // Priority 100 unpins the id and moves it toward the front of the recent list. Any
            // other priority leaves both lists as they are.
            if (priority == 100) {
                // id is an Integer, so this removes it by value.
                pinnedIds.remove(id);
                boolean removed = false;
                int maxIds = 3; // Drop the last entry once more than 3 are stored
                // Drops one entry from the end only when more than three are held, before the new
                // id is placed.
                if (recentIds.size() > maxIds) {
                    recentIds.remove(recentIds.size() - 1);
                    removed = true;
                }

                boolean changed = true;
                // An id already in the first three keeps its place and is saved only if an entry
                // was just dropped. Example: recent [4, 8, 2, 6, 1] with id 6 drops 1; index 3 is
                // past the first three, so 6 moves to the front, giving [6, 4, 8, 2].
                if (recentIds.indexOf(id) >= 0 && recentIds.indexOf(id) <= 2) {
                    changed = removed;
                } else if (recentIds.contains(id)) {
                    recentIds.remove(id);
                    recentIds.add(0, id);
                } else {
                    // New ids go to the front, so the list can grow past three. Extra entries are
                    // left out by persist and dropped one per later call.
                    recentIds.add(0, id);

                }

                if (changed) {
                    persist(context, false);
                }
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();

            // Report exception
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();

            // Report error
            ErrorReporter.getInstance().report(context, e);
        }

    }

}
