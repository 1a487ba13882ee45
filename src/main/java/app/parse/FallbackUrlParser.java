/*
 * Turns a fetched HTML page into a list of MediaItem download entries, trying two routes in order.
 * Cover URL and duration are read first through queryText. The first route looks for an embedded
 * JSON block in the raw page text and keeps every entry whose type field equals a resolved value.
 * If that yields nothing, the second route finds a link in the page, makes it absolute against the
 * host of target, fetches it with okhttp and applies the same entry filter to the response. Every
 * item gets the configured user agent, and any failure returns whatever list has been built so
 * far.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.RuleConfig;
import app.res.StringResolver;
import app.net.HttpClient;
import model.MediaItem;
import org.jsoup.Jsoup;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.nodes.Document;

public class FallbackUrlParser extends BaseParser
{
    /**
     * Never returns null: the outer catch takes Throwable, so any failure falls through to
     * returning the list as it stands, often empty.
     */
    public ArrayList<MediaItem> loadItems(Context context, String listTitle, String target, String webcode)
    {
        ArrayList<MediaItem> list = new ArrayList<>();
        try
        {
            Document document = Jsoup.parse(webcode);
            String coverurl = queryText(context,document, StringResolver.resolve("", ""));
            // Duration stays 0 when the page gives none or the text is not an integer; the text is
            // read as seconds, so "95" becomes 95000 ms.
            int duration = 0;
            String duratinstr = queryText(context,document, StringResolver.resolve("", ""));
            if(!TextUtils.isEmpty(duratinstr))
            {
                try
                {
                    duration = Integer.parseInt(duratinstr);
                    duration *= 1000;
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            String pattern = StringResolver.resolve("", "");
            // DOTALL lets the captured group span line breaks inside a multi-line script block;
            // group(1) is the JSON text handed to JSONObject.
            Pattern regex = Pattern.compile(pattern, Pattern.DOTALL);
            Matcher matcher = regex.matcher(webcode);
            if(matcher.find())
            {
                // This inner catch keeps a malformed embedded block from skipping the second route
                // below.
                try
                {
                    String vsp = matcher.group(1);
                    JSONObject json = new JSONObject(vsp);
                    JSONArray dinfo = json.getJSONArray(StringResolver.resolve("", ""));
                    int len = dinfo.length();
                    for(int i=0;i<len;i++)
                    {
                        JSONObject item = dinfo.getJSONObject(i);
                        // optString returns "" for a missing key, so entries without the field are
                        // compared as empty and only kept if the resolved value is also empty.
                        if(TextUtils.equals(StringResolver.resolve("", ""), item.optString(StringResolver.resolve("", ""))))
                        {
                            int quality = MediaItem.parseQuality(item.optString(StringResolver.resolve("", "")));
                            String videoUrl = item.optString(StringResolver.resolve("", ""));
                            MediaItem vi = DownloadUtils.newResumableInfo(videoUrl, target, listTitle, quality, duration, coverurl);
                            //这里需要的一个请求header，是user-agent
                            String ua = RuleConfig.getUserAgent(context);
                            vi.setUserAgent(ua);
                            list.add(vi);
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The second route runs only when the embedded block produced no matching entries.
            if (!list.isEmpty())
            {
                //直接找链算法
                return list;
            }
            String pattern2 = StringResolver.resolve("", "");
            Pattern reg2 = Pattern.compile(pattern2);
            Matcher m2 = reg2.matcher(webcode);
            if(m2.find())
            {
                String link = m2.group(1);
                // A link with the first resolved prefix gets only the host put in front, a link
                // with neither prefix gets host plus a resolved separator, and a link with the
                // second prefix is used unchanged.
                if(link.startsWith( StringResolver.resolve("", "")))
                {
                    link = (DownloadUtils.extractHost(target)) + link;
                }
                else if(!link.startsWith( StringResolver.resolve("", "")))
                {
                    link = DownloadUtils.extractHost(target) + StringResolver.resolve("", "") + link;
                }
                // The page URL goes out as the value of one header and the app's user agent as
                // another, both read by the remote side.
                Request req = new Request.Builder()
                        .url(link)
                        .addHeader(StringResolver.resolve("", ""),target)
                        .addHeader(StringResolver.resolve("", ""),RuleConfig.getUserAgent(context))
                        .build();
                // execute() is synchronous and blocks until the response arrives, so this method
                // has to be called off the main thread.
                Response rsp = HttpClient.getInstance().newCall(req).execute();
                if(rsp.isSuccessful())
                {
                    // The body can be read only once; string() consumes it.
                    String value = rsp.body().string();
                    JSONObject json = new JSONObject(value);
                    JSONArray dinfo = json.getJSONArray(StringResolver.resolve("", ""));
                    int len = dinfo.length();
                    for(int i=0;i<len;i++)
                    {
                        JSONObject item = dinfo.getJSONObject(i);
                        if(TextUtils.equals(StringResolver.resolve("", ""), item.optString(StringResolver.resolve("", ""))))
                        {
                            int quality = MediaItem.parseQuality(item.optString(StringResolver.resolve("", "")));
                            String videoUrl = item.optString(StringResolver.resolve("", ""));
                            MediaItem vi = DownloadUtils.newResumableInfo(videoUrl, target, listTitle, quality, duration, coverurl);
                            vi.setUserAgent(RuleConfig.getUserAgent(context));
                            list.add(vi);
                        }
                    }
                }
                // The response is closed after the body is handled, whether or not the status was
                // successful.
                rsp.close();
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
        return list;
    }
}
