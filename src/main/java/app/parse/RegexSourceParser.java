/*
 * Collects MediaItems from an HTML page by scanning selected elements for a type attribute equal
 * to a resolved value and taking their source attribute, with quality read from the source string
 * by a regex. When no element qualifies, it falls back to a single item at quality 480, built from
 * the first non-empty of two queryText lookups and then a StreamListBuilder meta value. Cover,
 * title and duration come from queryText and are shared by all items.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config2.DownloadUtils;
import app.config2.StreamListBuilder;
import app.res.StringResolver;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import model.MediaItem;
import app.report.ErrorReporter;

public class RegexSourceParser extends BaseParser
{
    /**
     * Quality comes from parseQuality on group 1 of a resolved pattern matched against the source
     * URL.
     */
    private int parseResolution(String key)
    {
        // 360 is returned when the pattern does not match or throws.
        int res = 360;
        try
        {
            String pattern = StringResolver.resolve("", "");
            Pattern regex = Pattern.compile(pattern, Pattern.DOTALL);
            Matcher matcher = regex.matcher(key);
            if(matcher.find())
            {
                String temp = matcher.group(1);
                res = MediaItem.parseQuality(temp);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }
    public ArrayList<MediaItem> loadVideoList(Context context,String listTitle,String target,String webcode)
    {
        ArrayList<MediaItem> list = new ArrayList<>();
        try
        {
            Document document = Jsoup.parse(webcode);
            String coverurl = queryText(context,document, StringResolver.resolve("", ""));
            String htmltitle = queryText(context,document, StringResolver.resolve("", ""));
            if(!TextUtils.isEmpty(htmltitle))
            {
                listTitle = htmltitle;
            }
            int duration = 0;
            // The duration text is read as whole seconds and stored in ms, so "30" gives 30000;
            // text that is not an integer leaves 0.
            String videolength= queryText(context,document, StringResolver.resolve("", ""));
            if(!TextUtils.isEmpty(videolength))
            {
                try
                {
                    duration = Integer.parseInt(videolength);
                    duration *= 1000;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            Iterator<Element> it = document.select(StringResolver.resolve("", "")).iterator();
            while(it.hasNext())
            {
                Element elem= it.next();
                // Elements without the type attribute are skipped.
                if(!elem.hasAttr(StringResolver.resolve("", "")))
                {
                    continue;
                }
                else
                {
                    String value = elem.attr(StringResolver.resolve("", ""));
                    if(TextUtils.isEmpty(value))
                    {
                        continue;
                    }
                    if(value.equals(StringResolver.resolve("", "")))
                    {
                        String source =  elem.attr(StringResolver.resolve("", ""));
                        if(TextUtils.isEmpty(source))
                        {
                            continue;
                        }
                        // A source has to contain a resolved substring to be kept; others are
                        // skipped without a quality lookup.
                        if(!source.contains(StringResolver.resolve("", "")))
                        {
                            continue;
                        }
                        int resolution = parseResolution(source);
                        MediaItem nmi = DownloadUtils.newResumableInfo(source,target,listTitle,resolution,duration,coverurl);
                        list.add(nmi);
                    }
                }
            }
            // The fallback runs only when no element produced an item.
            if(list.isEmpty())
            {
                //备用找链
                String baseName = queryText(context,document, StringResolver.resolve("", ""));
                if(TextUtils.isEmpty(baseName))
                {
                    baseName = queryText(context,document, StringResolver.resolve("", ""));
                }
                if(TextUtils.isEmpty(baseName))
                {
                    String metaTag = StringResolver.resolve("", "");
                    baseName = StreamListBuilder.getPrimaryValue(context,document,metaTag);
                }
                if(TextUtils.isEmpty(baseName))
                {
                    // All three lookups were empty, so the empty list is returned.
                    return list;
                }
                // The fallback item always gets quality 480, since there is no source string to
                // read a resolution from.
                MediaItem nmi = DownloadUtils.newResumableInfo(baseName,target,listTitle,480,duration,coverurl);
                list.add(nmi);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Only failures that escape the inner handling are sent to ErrorReporter, along with
            // the list built so far.
            ErrorReporter.getInstance().report(context,e);
        }
        return list;
    }
}
