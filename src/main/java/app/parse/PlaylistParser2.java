/*
 * Finds a JSON link for a page and turns its reply into MediaItems. searchLinks takes the link
 * from a JSON blob matched in the page content, or else builds one from config values, the
 * referer's file name and the URL-encoded referer. It fetches the link with a user-agent header
 * and passes the body to parseJsonLinks. That method reads duration, user agent and page name,
 * then takes the first source entry whose field equals a resolved value. It collects items with
 * parsePlaylist, falling back to HlsPlaylistParser candidates when that yields nothing, and copies
 * cookies from the first item's URL to every item.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.AppConfig;
import app.config2.RuleConfig;
import app.config2.HlsPlaylistParser;
import model.Candidate;
import model.MediaItem;
import app.net.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import app.res.StringResolver;

public class PlaylistParser2 extends BaseParser{
	
	/**
	 * Returns the text between the last '/' and the last occurrence of a resolved marker; when the
	 * marker is absent or not past the slash, everything after the slash is returned, so "x/abc"
	 * gives "abc". A string with no slash is returned whole, and null gives "".
	 */
	private String extractFileName(String s){
		String result = "";
		try{
			int start = s.lastIndexOf('/');
			int end = s.lastIndexOf(StringResolver.resolve("", ""));
			if(end > start + 1){
				result = s.substring(start + 1, end);
			}else{
				result = s.substring(start + 1);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fetches the playlist and adds one item per matching line to results in place; errors are
	 * only printed, so items added before a failure remain.
	 */
	private static void parsePlaylist(String urlStr, List<MediaItem> results,
									  String refererUrl, String videoName, int durationMs, String userAgent) {
		try {
			HttpRequest request = new HttpRequest.HttpRequestBuilder().url(urlStr).build();
			HttpResponse response = HttpClient.getInstance().newCall(request).execute();
			if (response.isSuccessful()) {
				String content = response.body().string();
				String[] lines = content.split("\n");
				for (String line : lines) {
					if (line.startsWith(StringResolver.resolve("", "")) && line.contains(StringResolver.resolve("", ""))) {
						String[] params = line.split(StringResolver.resolve("", ""));
						String rlink = "";
						int rid = 0;
						for (String p : params) {
							// The numeric id follows the last separator in this parameter; if
							// parsing fails, rid stays 0.
							if (p.startsWith(StringResolver.resolve("", ""))) {
								try{
									int rEnd = p.lastIndexOf(StringResolver.resolve("", ""));
									rid = Integer.parseInt(p.substring(rEnd + 1, p.length()));
								}catch(Exception e){
									e.printStackTrace();
								}
							} else if (p.startsWith(StringResolver.resolve("", ""))) {
								// The link is this parameter minus its resolved prefix and its
								// final character.
								rlink = p.substring(
										StringResolver.resolve("", "").length(),
										p.length() - 1);
							}
						}
						boolean found = false;
						for(MediaItem m : results){
							// A line counts as a duplicate only when both ids are non-zero and
							// equal, so lines with id 0 are never deduplicated.
							if(rid != 0 && m.getId() != 0){
								if(rid == m.getId()){
									found = true;
									break;
								}
							}
						}
						if (!found && !TextUtils.isEmpty(rlink)) {
							// rid is passed in the same position where JsonSourceParser passes a
							// parsed quality.
							MediaItem info = DownloadUtils.newResumableInfo(rlink, refererUrl, videoName, rid, durationMs, userAgent);
							if(!TextUtils.isEmpty(videoName)){
								info.setPageUrl(videoName);
							}
							results.add(info);
						}
					}
				}
			}
			response.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty list when no link can be fetched or the reply is not successful; otherwise
	 * the list comes wholly from parseJsonLinks.
	 */
	public ArrayList<MediaItem> searchLinks(final Context context, final String url, final String refererUrl, final String content){
		ArrayList<MediaItem> result = new ArrayList<MediaItem>();

		try{
			String videoName = extractFileName(refererUrl);
			String jsonLink = "";

			try {
				String playlistRegex = StringResolver.resolve("", "");
				Pattern pattern = Pattern.compile(playlistRegex);
				Matcher matcher = pattern.matcher(content);
				boolean checkLink = matcher.find();
				if (checkLink) {
					String playlistJson = matcher.group(1);
					JSONObject jsonObj = new JSONObject(playlistJson);
					JSONObject jsonSources = jsonObj.getJSONObject(StringResolver.resolve("", ""));
					// The first resolved key is preferred; the second is read only when the first
					// is absent.
					if(jsonSources.has(StringResolver.resolve("", ""))){
						jsonLink = jsonSources.optString(StringResolver.resolve("", ""), "");
					}else if(jsonSources.has(StringResolver.resolve("", ""))){
						jsonLink = jsonSources.optString(StringResolver.resolve("", ""), "");
					}

					// A placeholder inside the link is replaced with the file name taken from the
					// referer.
					if(!TextUtils.isEmpty(jsonLink)) {
						if (jsonLink.contains(StringResolver.resolve("", ""))) {
							jsonLink = jsonLink.replace(StringResolver.resolve("", ""), videoName);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			try {
				if (TextUtils.isEmpty(jsonLink)) {
					// Built only when the page gave no link; if URLEncoder.encode throws for the
					// charset name, the catch below builds a shorter URL without the encoded
					// referer.
					jsonLink = StringResolver.resolve("", "") + AppConfig.getConfigLowerT(context) + videoName + StringResolver.resolve("", "") + URLEncoder.encode(refererUrl, StringResolver.resolve("", "")) + StringResolver.resolve("", "");
				}
			}catch (Exception e){
				e.printStackTrace();
				jsonLink = StringResolver.resolve("", "") + AppConfig.getConfigLowerT(context) + videoName;
			}

			if (!TextUtils.isEmpty(jsonLink)) {
				HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder().url(jsonLink);
				// A rule-specific user agent matched to the referer overrides the config default;
				// the header name also comes from config.
				String customUserAgent = RuleConfig.getMatchedValue(context, refererUrl);
				if (TextUtils.isEmpty(customUserAgent)) {
					customUserAgent = AppConfig.getConfigLowerC(context);
				}
				builder.header(AppConfig.getConfigLowerB(context), customUserAgent);
				HttpRequest request = builder.build();
				HttpResponse response = HttpClient.getInstance().newCall(request).execute();
				if (response.isSuccessful()) {
					String jsonStr = response.body().string();
					result = parseJsonLinks(context, url, refererUrl, jsonStr);
				}
				response.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	public ArrayList<MediaItem> parseJsonLinks(final Context context, final String url, final String refererUrl, final String content){
		ArrayList<MediaItem> results = new ArrayList<MediaItem>();
		try {
			JSONObject json = new JSONObject(content);

			// optInt yields 0 for a missing key, so the duration is then 0.
			int duration = json.optInt(StringResolver.resolve("", "")) * 1000;

			String defaultAgent = "";
			// Numeric agent keys below 200 are skipped, non-numeric keys are accepted, and the
			// first non-empty value wins.
			if (json.has(StringResolver.resolve("", ""))) {
				JSONObject agents = json.optJSONObject(StringResolver.resolve("", ""));
				Iterator<String> keys = agents.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					try {
						int minQuality = Integer.parseInt(key);
						if (minQuality < 200) {
							continue;
						}
					} catch (Exception ignored) {
					}
					defaultAgent = agents.optString(key);
					if (!TextUtils.isEmpty(defaultAgent)) {
						break;
					}
				}
			}
			String pageName = json.optString(StringResolver.resolve("", ""));
			// Falls back to the request URL when the JSON has no page name; this name is used as
			// the item name and page URL.
			if(TextUtils.isEmpty(pageName)){
				pageName = url;
			}
			JSONObject jsonSources = json.getJSONObject(StringResolver.resolve("", ""));
			if (jsonSources.has(StringResolver.resolve("", ""))) {
				JSONArray arrLinks = jsonSources.getJSONArray(StringResolver.resolve("", ""));
				for (int i = 0; i < arrLinks.length(); i++) {
					// Only the first entry whose field matches is handled; the break below stops
					// the loop after it whether or not items were found.
					if (arrLinks.getJSONObject(i).getString(StringResolver.resolve("", "")).equals(StringResolver.resolve("", ""))) {
						String finalLink = arrLinks.getJSONObject(i).getString(StringResolver.resolve("", ""));
						parsePlaylist(finalLink, results, refererUrl, pageName, duration, defaultAgent);
						if (results.isEmpty()) {
							// The candidate fetch runs only when the playlist scan added nothing,
							// with 720 as its numeric argument and results passed along.
							ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720, finalLink, results);
							if (candidates != null) {
								ArrayList<Integer> ids = new ArrayList<Integer>();
								for (Candidate approved : candidates) {
									// Candidates with no positive size are dropped, and the ids
									// list keeps the first item for each id; each kept item takes
									// the candidate's own referer and user agent.
									if (approved.getSize() <= 0) {
										continue;
									}
									MediaItem info = DownloadUtils.newResumableInfo(approved.getUrl(), refererUrl, pageName, approved.getQuality(), duration, defaultAgent);
									if (!ids.contains(info.getId())) {
										info.setReferer(approved.getReferer());
										info.setUserAgent(approved.getUserAgent());
										results.add(info);
										ids.add(info.getId());
									}
								}
							}
						}
						break;
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		if(!results.isEmpty()){
			// Cookies are looked up for the first item's URL only and copied to every item, even
			// after a partial parse.
			String cookies = CookieManager.getInstance().getCookie(results.get(0).getUrl());
			if(!TextUtils.isEmpty(cookies)){
				for(int i = 0; i < results.size(); i++){
					results.get(i).setCookie(cookies);
				}
			}
		}
		return results;
	}

}
