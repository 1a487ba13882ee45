/*
 * Builds media items from embedded players on a page. It reads a category override, a referer and
 * a delay from the parsed HTML, then scans matching elements for a link that contains a marker. It
 * strips that marker, passes the link to HlsPlaylistParser.fetchStreams, and keeps candidates with
 * a positive size. An exception stops the scan, and the items gathered so far are returned.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.res.StringResolver;
import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import model.Candidate;
import model.MediaItem;

public class StreamLoader extends BaseParser {
	public ArrayList<MediaItem> findItems(Context context, String category, String pageUrl, String html) {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		try {
			Document doc = Jsoup.parse(html);
			
			html = queryText(context, doc, StringResolver.resolve("", ""));
			// An empty query result keeps the caller's category.
			category = (!TextUtils.isEmpty(html)) ? html : category;

			String referer = queryText(context, doc, StringResolver.resolve("", ""));
			int delay;
			try {
				html = queryText(context, doc, StringResolver.resolve("", ""));
				// The text is read as seconds, so "5" gives a delay of 5000; text that does not
				// parse gives 0.
				delay = Integer.parseInt(html) * 1000;
			}
			catch (Exception e) {
				e.printStackTrace();
				delay = 0;
			}
			// Every fetch uses this fixed quality score.
			int score = 720;
			ArrayList<Candidate> subList;
			for (Element iframe : doc.select(StringResolver.resolve("", ""))) {
	    		if (!TextUtils.isEmpty(html = iframe.attr(StringResolver.resolve("", "")))) {
		    		if (html.contains(StringResolver.resolve("", ""))) {
		    			if ((subList = HlsPlaylistParser.fetchStreams(context, score, html.replace(StringResolver.resolve("", ""), ""), items)) != null) {
		    				for (Candidate mp : subList) {
		    					if (mp.getSize() > 0) {
		    						MediaItem mi = DownloadUtils.newResumableInfo(mp.getUrl(), pageUrl, category, mp.getQuality(), delay, referer);
		    						mi.setStreamInfo(mp.getStreamInfo());
		    						items.add(mi);
		    					}
		    				}
		    			}
		    		}
	    		}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
}
