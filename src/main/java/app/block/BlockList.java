/*
 * Checks a url against the remote config's "blockList" array. It fetches the Application context
 * itself and parses the array again on every call. A null context, an empty url or a list that
 * fails to parse all give false.
 */
package app.block;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import app.config.RemoteConfigManager;
import app.config2.DownloadQueue;

/** The remote config's "blockList": a url is blocked when it contains one of its entries. */
public class BlockList {
    private static final BlockList instance = new BlockList();

    public static BlockList getInstance() {
        return instance;
    }

    public boolean matches(String url) {
        Context context = DownloadQueue.getAppContext();
        if (context == null || TextUtils.isEmpty(url)) return false;
        try {
            JSONArray list = new JSONArray(RemoteConfigManager.getInstance().getString(context, "blockList", "[]"));
            for (int i = 0; i < list.length(); i++) {
                if (!list.optString(i).isEmpty() && url.contains(list.optString(i))) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
