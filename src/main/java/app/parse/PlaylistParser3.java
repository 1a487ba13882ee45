/*
 * Finds a script element whose attribute points at a separate playlist resource, fetches that
 * resource and turns its entries into MediaItems. loadItems first stores the page URL, cover and
 * title in fields, which parseEpisodes then reads while building each item, so loadItems must run
 * before parseEpisodes. parseEpisodes pulls a fragment out of the fetched text with a regex, puts
 * a resolved prefix in front, and parses the result as a JSON array. Items come from the first
 * array element whose tag matches either of two resolved values and that yields at least one URL.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.detect.VideoSiteResolver;
import app.res.StringResolver;
import app.net.HttpClient;
import model.MediaItem;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import okhttp3.Request;
import okhttp3.Response;
import app.config2.DownloadUtils;

public class PlaylistParser3 extends BaseParser
{
    /**
     * Fields set by loadItems and read by parseEpisodes.
     */
    private String title;
    private String coverUrl;
    private String pageUrl;
    private ArrayList<MediaItem> parseEpisodes(String source)
    {
        ArrayList<MediaItem> list = new ArrayList<>();
        try
        {
            Request req = new Request.Builder().url(source).build();
            Response rsp = HttpClient.getInstance().newCall(req).execute();
            if(rsp.isSuccessful())
            {
                String webcode = rsp.body().string();
                String pattern = StringResolver.resolve("", "");
                Pattern regex = Pattern.compile(pattern, Pattern.DOTALL);
                Matcher matcher = regex.matcher(webcode);
                if(matcher.find())
                {
                    // The resolved prefix goes before the captured group, and the joined text must
                    // parse as a JSON array or the catch returns an empty list.
                    String value = StringResolver.resolve("", "");
                    value += matcher.group(1);
                    JSONArray array = new JSONArray(value);
                    int len = array.length();
                    for(int i=0;i<len;i++)
                    {
                        JSONObject json = array.getJSONObject(i);
                        String tag = json.optString(StringResolver.resolve("", ""));
                        if(TextUtils.equals(tag, StringResolver.resolve("", ""))||TextUtils.equals(tag, StringResolver.resolve("", "")))
                        {
                            JSONArray nlist = json.getJSONArray(StringResolver.resolve("", ""));
                            int nlen = nlist.length();
                            for(int j=0;j<nlen;j++)
                            {
                                JSONObject videojson = nlist.getJSONObject(j);
                                String videourl = videojson.optString(StringResolver.resolve("", ""));
                                if(!TextUtils.isEmpty(videourl))
                                {
                                    // A missing resolution falls back to a resolved default string
                                    // before parseQuality.
                                    String resolution = videojson.optString(StringResolver.resolve("", ""),StringResolver.resolve("", ""));
                                    int quality = MediaItem.parseQuality(resolution);
                                    // Duration is always passed as 0 for these items.
                                    MediaItem newitem = DownloadUtils.newResumableInfo(videourl, this.pageUrl,this.title,quality,0,this.coverUrl);
                                    list.add(newitem);
                                }
                            }
                            // Stops at the first matching element that produced items; a matching
                            // element with no usable URLs is passed over and the search goes on.
                            if(!list.isEmpty())
                            {
                                break;
                            }
                        }
                    }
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
        // Stored before parsing so parseEpisodes can use it as the page URL of every item.
        this.pageUrl = target;
        try
        {
            Document document = Jsoup.parse(webcode);
            this.coverUrl = queryText(context,document, StringResolver.resolve("", ""));
            String videotitle = queryText(context,document, StringResolver.resolve("", ""));
            if(!TextUtils.isEmpty(videotitle))
            {
                this.title = videotitle;
            }
            else
            {
                this.title = listTitle;
            }
            // Scans the selected elements in document order, and the first one that has the
            // attribute and passes the host check decides the result.
            Iterator<Element> it = document.select(StringResolver.resolve("", "")).iterator();
            while(it.hasNext())
            {
                Element inScript= it.next();
                if(inScript!=null&&inScript.hasAttr( StringResolver.resolve("", "")))
                {
                    String attr = inScript.attr( StringResolver.resolve("", ""));
                    // target does not change inside the loop, so on a host mismatch every element
                    // is skipped and the empty list is returned.
                    if(!VideoSiteResolver.isMatchingHostO(context,target))
                    {
                        continue;
                    }
                    // Returns at once, so later elements are never tried, even if parseEpisodes
                    // comes back empty.
                    return parseEpisodes(attr);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }
}
