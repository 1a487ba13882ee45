/*
 * Collects downloadable media items from a page. findItems first reads a delay, a referer value
 * and a category from the parsed HTML into instance fields, then uses a regex to cut a JSON array
 * out of the raw HTML. Matching entries are either added directly or, when flagged, expanded
 * through addItemsFrom, which fetches a further JSON list with an HTTP request. If that pass
 * yields nothing, HLS streams are tried through HlsPlaylistParser. addItemsFrom reads the Referer,
 * category and delay fields, so it depends on findItems having set them first.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.res.StringResolver;
import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import app.net.HttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import http.HttpRequest;
import http.HttpResponse;
import model.Candidate;
import model.MediaItem;

public class LinkLoader extends BaseParser {
	private String Referer = "", category = "";
	private int delay = 0;
	
	/**
	 * Appends the items of one remote JSON list to items; start marks where this call's additions
	 * begin, so each failure path removes only what this call added.
	 */
	private void addItemsFrom(Context context, String url, String referer, ArrayList<MediaItem> items) {
		int start = items.size();
		try {
			HttpResponse response = HttpClient.getInstance().newCall(new HttpRequest.HttpRequestBuilder().url(url).header(StringResolver.resolve("", ""), referer).header(StringResolver.resolve("", ""), RuleConfig.getSecondaryValue(context)).header(StringResolver.resolve("", ""), StringResolver.resolve("", "")).build()).execute();
			if (response.isSuccessful()) {
				JSONArray list = new JSONArray(response.body().string());
				for (int m = 0; m < list.length(); m++) {
					JSONObject elt = list.getJSONObject(m);
					// The url parameter is reused to hold each entry's link; the HEAD request
					// below reads the link back from the item instead.
					if (!TextUtils.isEmpty(url = elt.optString(StringResolver.resolve("", "")))) {
						int score = MediaItem.parseQuality(elt.optString(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
						items.add(DownloadUtils.newResumableInfo(url, referer, category, score, delay, Referer));
					}
				}
			}
			response.close();

			// Only the first item added by this call is probed; its size stands in for the list,
			// and a 4xx status drops the whole list.
			if (items.size() > start) {
				// HEAD request on this list's first item to read its size
				response = HttpClient.getInstance().newCall(new HttpRequest.HttpRequestBuilder().url(items.get(start).getUrl()).head().header(StringResolver.resolve("", ""), referer).header(StringResolver.resolve("", ""), RuleConfig.getSecondaryValue(context)).build()).execute();
				if (response.isSuccessful()) {
					// A header value that is not a number makes parseLong throw; the catch below
					// then removes this call's items.
					long size = Long.parseLong(response.header(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
					if (size > 0) {
						items.get(start).setFileSize(size);
					}
				}
				else if (response.code() >= 400 && response.code() < 500) {
					errorMessage = StringResolver.resolve("", "");
					items.subList(start, items.size()).clear();
				}
				response.close();
			}
		} 
		catch (Throwable e) { 
			e.printStackTrace();
			// Any failure, including a parse error, rolls back to start, so a half-read list never
			// stays in items.
			items.subList(start, items.size()).clear();
		}
	}

	public ArrayList<MediaItem> findItems(Context context, String defaultCategory, String pageUrl, String html) {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		try {
			Document doc = Jsoup.parse(html);
			// A delay of 0 from the first query makes the second query the fallback source.
			if ((delay = queryDelay(context, queryText(context, doc, StringResolver.resolve("", "")))) == 0) {
				delay = queryDelay(context, queryText(context, doc, StringResolver.resolve("", "")));
			}
			// The attribute of the first matching element takes priority; text from a query is
			// used only when no element matches.
			Element node = doc.selectFirst(StringResolver.resolve("", ""));
			if (node != null) {
				Referer = node.attr(StringResolver.resolve("", ""));
			}
			else {
				Referer = queryText(context, doc, StringResolver.resolve("", ""));
			}
			category = queryText(context, doc, StringResolver.resolve("", ""));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The fallback is written back into the field as well, so items built in addItemsFrom get
		// the same category as those built here.
		String pageCategory = category = (!TextUtils.isEmpty(category)) ? category : defaultCategory;

		Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(html);

		if (matcher.find()) {
			// The captured group gets a fixed suffix appended before it is parsed as a JSON array;
			// with no match, no items are produced.
			html = matcher.group(1) + StringResolver.resolve("", "");
			try {
				JSONArray list = new JSONArray(html);
				ArrayList<Candidate> subList = null;
				JSONObject elt;
				for (int m = 0; m < list.length(); m++) {
					elt = list.getJSONObject(m);
					if (elt.optString(StringResolver.resolve("", ""), "").equals(StringResolver.resolve("", ""))) {
						html = elt.optString(StringResolver.resolve("", ""));
						// A true flag means the link points to another list to fetch; a link that
						// fails the prefix check is treated as relative and prefixed with the
						// page's host.
						if (elt.optBoolean(StringResolver.resolve("", ""))) {
							if (!html.startsWith(StringResolver.resolve("", ""))) {
								html = DownloadUtils.extractHost(pageUrl) + html;
							}
							addItemsFrom(context, html, pageUrl, items);
						}
						else {
							items.add(DownloadUtils.newResumableInfo(html, pageUrl, pageCategory, MediaItem.parseQuality(elt.optString(StringResolver.resolve("", ""), StringResolver.resolve("", ""))), delay, Referer));
						}
					}
				}

				// The HLS fallback also runs when every addItemsFrom call rolled back its items.
				if (items.isEmpty()) {
					final String host = DownloadUtils.extractHost(pageUrl);
					final String prefix = host + StringResolver.resolve("", "");
					int score;

					for (int m = 0; m < list.length(); m++) {
						elt = list.getJSONObject(m);
						score = MediaItem.parseQuality(elt.optString(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
						// Entries whose quality parses to 0 or less are skipped.
						if (elt.optString(StringResolver.resolve("", ""), "").equals(StringResolver.resolve("", "")) && score > 0) {
							if ((subList = HlsPlaylistParser.parseStreams(context, score, elt.optString(StringResolver.resolve("", "")), items, prefix, RuleConfig.getSecondaryValue(context), host)) != null) {
								for (Candidate mp : subList) {
									// Candidates without a positive size are dropped.
									if (mp.getSize() > 0) {
										MediaItem mi = DownloadUtils.newResumableInfo(mp.getUrl(), pageUrl, pageCategory, mp.getQuality(), delay, Referer);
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
		}
		// Runs on every item, including those added by addItemsFrom and the HLS fallback.
		for (int m = 0; m < items.size(); m++) {
			items.get(m).setUserAgent(RuleConfig.getSecondaryValue(context));
		}
		return items;
	}
}
