package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.AppConfig;
import app.config2.DownloadUtils;
import app.res.StringResolver;
import app.net.HttpClient;
import model.MediaItem;
import app.report.ErrorReporter;
import org.jsoup.Jsoup;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;

public class JsonEpisodeParser extends BaseParser
{
    /**
     * Overwritten for each entry, so after the loop it holds the duration of the last entry
     * processed.
     */
    private int durationMs = 0;
    /**
     * Kept on the instance, so a later response without a maker reuses the value from an earlier
     * call on the same parser; it is passed in the argument slot that other parsers fill with a
     * cover URL.
     */
    private String author = "";
    /**
     * listTitle is a local copy, so a title taken from the header changes only the items built in
     * this call.
     */
    private ArrayList<MediaItem> parseJsonItems(Context context,String listTitle,String target,String jsonUrl)
    {
        ArrayList<MediaItem> list = new ArrayList<>();
        try
        {
            Request req = new Request.Builder().url(jsonUrl).build();
            // Blocking request; this method must run on a background thread.
            Response rsp = HttpClient.getInstance().newCall(req).execute();
            if(rsp.isSuccessful())
            {
                String jsonvalue = rsp.body().string();
                JSONObject json = new JSONObject(jsonvalue);
                if(json.has(StringResolver.resolve("", "")))
                {
                    JSONObject header = json.getJSONObject(StringResolver.resolve("", ""));
                    String title = header.optString(StringResolver.resolve("", ""));
                    if(!TextUtils.isEmpty(title))
                    {
                        listTitle = title;
                    }
                    if(header.has(StringResolver.resolve("", "")))
                    {
                        JSONObject userobj = header.getJSONObject(StringResolver.resolve("", ""));
                        String maker = userobj.optString(StringResolver.resolve("", ""));
                        if(!TextUtils.isEmpty(maker))
                        {
                            this.author = maker;
                        }
                    }
                }
                // getJSONObject and getJSONArray throw on a missing key, which ends parsing and
                // returns the empty list through the outer catch.
                JSONObject mainObj = json.getJSONObject(StringResolver.resolve("", ""));
                JSONArray nlist = mainObj.getJSONArray(StringResolver.resolve("", ""));
                int length = nlist.length();
                //视频项
                for(int i=0;i<length;i++)
                {
                    JSONObject item = nlist.getJSONObject(i);
                    //视频下载地址
                    String link = item.optString(StringResolver.resolve("", ""));
                    // optDouble gives NaN for a missing key and (int)NaN is 0, so such an entry
                    // gets duration 0; the cast truncates, so 12.7 seconds becomes 12000 ms.
                    double len = item.optDouble(StringResolver.resolve("", ""));

                    this.durationMs = (int)len;
                    this.durationMs *= 1000;
                    // 480 is the default quality for an entry with no quality object.
                    int resolution = 480;
                    if(item.has(StringResolver.resolve("", "")))
                    {
                        JSONObject qobj = item.optJSONObject(StringResolver.resolve("", ""));
                        String desc = qobj.optString(StringResolver.resolve("", ""));
                        resolution = MediaItem.parseQuality(desc);
                    }
                    // The link check comes after durationMs is set, so a skipped entry still
                    // updates the shared duration.
                    if(TextUtils.isEmpty(link))
                    {
                        continue;
                    }
                    MediaItem item2 = DownloadUtils.newResumableInfo(link,target,listTitle,resolution,this.durationMs,this.author);
                    list.add(item2);
                }
            }
            rsp.close();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return list;
    }
    public ArrayList<MediaItem> loadItems(Context context, String listTitle, String target, String webcode)
    {
        ArrayList<MediaItem> list = new ArrayList<>();
        try
        {
            String featureurl = "";
            String playerurl = "";
            if(target.contains(StringResolver.resolve("", "")))
            {
                Document document = Jsoup.parse(webcode);
                // selectFirst returns null when nothing matches; the resulting exception reaches
                // the catch below and is reported.
                String html = document.selectFirst(StringResolver.resolve("", "")).data();
                JSONObject rootObj = new JSONObject(html);
                // Walks a fixed three-level path of objects; any missing level throws.
                JSONObject queryObj = rootObj.getJSONObject(StringResolver.resolve("", "")).getJSONObject(StringResolver.resolve("", "")).getJSONObject(StringResolver.resolve("", ""));
                JSONObject formats = queryObj.getJSONObject(StringResolver.resolve("", ""));
                playerurl = formats.optString(StringResolver.resolve("", ""));
                String onlineid = queryObj.getJSONObject(StringResolver.resolve("", "")).optString(StringResolver.resolve("", ""));
                featureurl = onlineid;
            }
            else
            {
                JSONObject jsonObject = new JSONObject(webcode);
                JSONObject api = jsonObject.getJSONObject(StringResolver.resolve("", ""));
                playerurl = api.optString(StringResolver.resolve("", ""));

                String onlineid = api.optString(StringResolver.resolve("", ""));
                featureurl = onlineid;
            }
            // The API URL is built as base + player id + resolved separator + item id; for example
            // base B, player "p" and id "42" give B + "p" + separator + "42".
            String realurl = AppConfig.getConfigT(context);
            realurl += playerurl;
            realurl += StringResolver.resolve("", "");
            realurl += featureurl;
            // Failures inside parseJsonItems are caught there and not reported; only failures
            // while building the URL reach ErrorReporter.
            list = parseJsonItems(context,listTitle,target,realurl);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context,e);
        }
        return list;
    }
}
