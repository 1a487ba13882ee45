/*
 * Reads a title, a user agent and a duration from the HTML with Jsoup, then pulls two values out
 * of the raw content by regex: an id and a hash of at least 32 hex digits. The hash is re-encoded
 * and joined with the id into a request URL. The JSON reply is walked two objects deep, and each
 * child object with a non-empty link becomes a MediaItem. Any failure is printed and reported, and
 * the items collected so far are returned.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.report.ErrorReporter;
import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;
import model.MediaItem;
import app.net.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import app.res.StringResolver;

public class JsonSourceParser extends BaseParser{

	public ArrayList<MediaItem> parseJsonResults(final Context context, final String url, final String refererUrl, final String content){
		ArrayList<MediaItem> result = new ArrayList<MediaItem>();

		try{
			Document htmlDocument = Jsoup.parse(content);
			String videoName = queryText(context, htmlDocument, StringResolver.resolve("", ""));
			if(TextUtils.isEmpty(videoName)){
				videoName = url;
			}
			String defaultAgent = queryText(context, htmlDocument, StringResolver.resolve("", ""));
			// Duration stays 0 when the queried text is missing or not an integer; otherwise
			// seconds become milliseconds, so "90" gives 90000.
			int duration = 0;
			try {
				String durationStr = queryText(context, htmlDocument, StringResolver.resolve("", ""));
				duration = Integer.parseInt(durationStr) * 1000;
			}catch (Exception e){
				e.printStackTrace();
			}

			String sourceHash = "";
			Pattern pattern = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL);
			Matcher matcher = pattern.matcher(content);
			boolean hash = matcher.find();
			if(hash){
				sourceHash = matcher.group(1);
			}
			String sourceId = "";
			Pattern pattern2 = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL);
			Matcher matcher2 = pattern2.matcher(content);
			hash = matcher2.find();
			if(hash){
				sourceId = matcher2.group(1);
			}
			// Both regex captures are required; without either, an empty list is returned before
			// any network call.
			if(TextUtils.isEmpty(sourceHash) || TextUtils.isEmpty(sourceId)){
				return result;
			}
			// Each 8-digit hex chunk is parsed as a long because values above 7fffffff would
			// overflow Integer.parseInt; a hash shorter than 32 characters throws here and lands
			// in the outer catch.
			long hashBase1 = Long.parseLong(sourceHash.substring(0, 8), 16);
			long hashBase2 = Long.parseLong(sourceHash.substring(8, 16), 16);
			long hashBase3 = Long.parseLong(sourceHash.substring(16, 24), 16);
			long hashBase4 = Long.parseLong(sourceHash.substring(24, 32), 16);
			// Each chunk is written in base 36 with no padding, so "000000ff" becomes 255 and then
			// "73", and the joined string's length varies with the hash.
			String hashDecoded = Long.toString(hashBase1, 36);
			hashDecoded += Long.toString(hashBase2, 36);
			hashDecoded += Long.toString(hashBase3, 36);
			hashDecoded += Long.toString(hashBase4, 36);

			String contentUrl = StringResolver.resolve("", "") + sourceId + StringResolver.resolve("", "") + hashDecoded + StringResolver.resolve("", "");
			HttpRequest request = new HttpRequest.HttpRequestBuilder().url(contentUrl).build();
			HttpResponse response = HttpClient.getInstance().newCall(request).execute();
			if(response.isSuccessful()){
				String body = response.body().string();
				JSONObject json = new JSONObject(body);
				json = json.getJSONObject(StringResolver.resolve("", ""));
				json = json.getJSONObject(StringResolver.resolve("", ""));
				// Values that are not JSON objects, and objects with an empty link, are skipped.
				for(Iterator iterator = json.keys(); iterator.hasNext();){
					String key = (String)iterator.next();
					Object o = json.get(key);
					if(o instanceof JSONObject){
						JSONObject item = json.getJSONObject(key);
						String playableUrl = item.optString(StringResolver.resolve("", ""));
						if(!TextUtils.isEmpty(playableUrl)){
							String quality = item.optString(StringResolver.resolve("", ""));
							MediaItem m = DownloadUtils.newResumableInfo(playableUrl, refererUrl, videoName, MediaItem.parseQuality(quality), duration, defaultAgent);
							result.add(m);
						}
					}
				}
			}
			response.close();
		}catch (Throwable e){
			e.printStackTrace();
			ErrorReporter.getInstance().report(context, e);
		}
		return result;
	}

}
