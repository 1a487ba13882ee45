/*
 * Parses the page body as JSON and walks a fixed chain of nested objects and arrays down to one
 * media entry, turning each of its format entries into a MediaItem. Title, duration and cover come
 * from the same tree, and only the first element of each array along the path is used.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.res.StringResolver;
import model.MediaItem;

public class JsonTreeParser extends BaseParser
{
    /**
     * Any missing key along the main path throws, and the method returns the list as built so far,
     * usually empty.
     */
    public ArrayList<MediaItem> loadItems(Context context, String listTitle, String target, String webcode)
    {
        ArrayList<MediaItem> list = new ArrayList<>();
        try
        {
            JSONObject vinfo = new JSONObject(webcode);
            JSONObject declinfo = vinfo.getJSONObject(StringResolver.resolve("", ""));
            JSONObject dataobj = declinfo.getJSONObject(StringResolver.resolve("", ""));
            String htmlTitle = dataobj.optString(StringResolver.resolve("", ""));
            // An empty title in the JSON keeps the caller's listTitle.
            if(!TextUtils.isEmpty(htmlTitle))
            {
                listTitle = htmlTitle;
            }
            dataobj = dataobj.getJSONObject(StringResolver.resolve("", ""));
            dataobj = dataobj.getJSONObject(StringResolver.resolve("", ""));
            JSONArray datainfo1 = dataobj.getJSONArray(StringResolver.resolve("", ""));
            dataobj = datainfo1.getJSONObject(0);
            String sduration = dataobj.optString(StringResolver.resolve("", ""));
            // The duration text is converted by the inherited parseTimeToMillis.
            int duration = parseTimeToMillis(sduration);
            dataobj = dataobj.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0);
            String coverUrl = "";
            // The cover lookup has its own try, so a missing cover leaves coverUrl empty instead
            // of dropping every item.
            try
            {
                coverUrl = dataobj.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).getString(StringResolver.resolve("", ""));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            JSONArray datainfo2 = dataobj.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0).getJSONArray(StringResolver.resolve("", ""));
            int len1 = datainfo2.length();
            for(int i=0;i<len1;i++)
            {
                JSONObject item = datainfo2.getJSONObject(i);
                String vtitle = item.optString(StringResolver.resolve("", ""));
                // Quality is parsed from the entry's label text.
                int quality = MediaItem.parseQuality(vtitle);
                JSONArray li = item.getJSONArray(StringResolver.resolve("", ""));
                // Only the first URL of each entry's list is kept; an empty list throws, which
                // stops the loop but keeps the items already added.
                String vurl = li.getString(0);
                MediaItem mi = DownloadUtils.newResumableInfo(vurl, target, listTitle, quality, duration, coverUrl);
                list.add(mi);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
}
