/*
 * Collects downloadable entries from page text: stream entries at 720 and 480, plus kind 4 and
 * kind 3 entries. extractMedia picks one of five strategies by markers found in webName, stores
 * its third argument in the baseUrl field, and passes videoTitle as the text to scan.
 * collectFromJsonMatches and collectFromHtml find JSON blocks with regular expressions, keep the
 * block whose id or title matches, and hand the relevant object to addFromJsonObject or
 * addStreams, which all append to one shared list. Errors are printed and skipped, so the result
 * holds whatever was gathered before them.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import model.MediaItem;
import app.res.StringResolver;
import app.config2.DownloadUtils;

public class WebVideoParser {
	/**
	 * Set at the start of each extractMedia call and read by addStreams and addFromJsonObject as
	 * the base URL of new entries and as the text item ids are matched against; calling addStreams
	 * before extractMedia leaves it null, and concurrent calls on one instance overwrite it.
	 */
	private String baseUrl;

	/***
	 * 递归查找含有指定key的json对象，找不到或出错时返回null
	 */
	private Object findJsonObject(Object jsonObj, String jsonKey) {
		// Depth-first: keys are checked in iterator order and each value is searched fully before
		// the next key; the object holding the key is returned, not the key's value. An exception
		// aborts only the current level, which returns null so its caller moves on.
		try {
			if (jsonObj instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) jsonObj;
				Iterator<String> jsonIterator = jsonObject.keys();
				while (jsonIterator.hasNext()) {
					String key = jsonIterator.next();
					if (TextUtils.equals(key, jsonKey)) {
						return jsonObject;
					} else {
						Object json = findJsonObject(jsonObject.get(key), jsonKey);
						if (json != null) {
							return json;
						}
					}
				}
			} else if (jsonObj instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) jsonObj;
				for (int i = 0; i < jsonArray.length(); i++) {
					Object json = findJsonObject(jsonArray.get(i), jsonKey);
					if (json != null) {
						return json;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String extractTitle(String input) {
		// Null or empty input yields an empty string, as does text the pattern does not match;
		// otherwise the second capture group is returned with one substring removed.
		if (!TextUtils.isEmpty(input)) {
			input = input.replace(StringResolver.decode("", ""), StringResolver.decode("", ""));
			Pattern pattern = Pattern.compile(StringResolver.decode("", ""));
			Matcher matcher = pattern.matcher(input);
			if (matcher.find()) {
				return matcher.group(2).replace(StringResolver.decode("", ""), "");
			}
		}
		return "";
	}

	public static int parseTimeToMillis(String input) {
		try {
			Pattern pattern = Pattern.compile(StringResolver.decode("", ""));
			Matcher matcher = pattern.matcher(input);
			if (matcher.find()) {
				// Missing groups count as zero and the second group is multiplied by sixty, so
				// groups "3" and "12.5" give (3*60+12.5)*1000 = 192500. Null input or an
				// unparsable number is caught and gives 0.
				int value = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0;
				double secVal = matcher.group(4) != null ? Double.parseDouble(matcher.group(4)) : 0;
				return (int) ((value * 60 + secVal) * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 空实现
	 */
	private void handleEmpty() {
	}

	/**
	 * 从页面中的Json数据收集匹配的媒体项
	 */
	private void collectFromJsonMatches(String mediaId, String bodyHTML, ArrayList<MediaItem> mediaItems) {
		try {
			Pattern pattern = Pattern.compile(StringResolver.decode("", ""));
			Matcher matcher = pattern.matcher(bodyHTML);
			// Only the first match of this pattern is used and its group must be a JSON array;
			// each element has its own try, so a malformed one is skipped without stopping the
			// rest.
			if (matcher.find()) {
				String bsJson = matcher.group(1);
				JSONArray jsonArray = new JSONArray(bsJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						JSONObject jsonObject1 = jsonObject.getJSONObject(StringResolver.decode("", ""));
						JSONObject jsonObject2 = jsonObject1.getJSONObject(StringResolver.decode("", ""));
						JSONObject contentObj = jsonObject2.getJSONObject(StringResolver.decode("", ""));

						String item_id = contentObj.optString(StringResolver.decode("", ""));
						// The id test is a substring check, so a mediaId appearing anywhere in
						// item_id is accepted, and an empty mediaId matches every non-empty id.
						if (!TextUtils.isEmpty(item_id) && item_id.contains(mediaId)) {
							addFromJsonObject(contentObj, mediaItems);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Pattern pattern1 = Pattern.compile(StringResolver.decode("", ""));
			Matcher matcher1 = pattern1.matcher(bodyHTML);
			// Unlike the array pass above, every match of this second pattern is examined, and its
			// results are appended to the same list after those of the first pass.
			while (matcher1.find()) {
				try {
					String json = matcher1.group(1);
					JSONObject jsonObject = new JSONObject(json);
					if (!jsonObject.has(StringResolver.decode("", ""))) {
						continue;
					}
					JSONObject jsonObject1 = jsonObject.getJSONObject(StringResolver.decode("", ""));
					JSONObject jsonObject_child0 = jsonObject1.getJSONObject(StringResolver.decode("", ""));
					JSONObject jsonObject_child1 = jsonObject_child0.getJSONObject(StringResolver.decode("", ""));
					JSONObject jsonObject2 = jsonObject_child1.getJSONObject(StringResolver.decode("", ""));
					String item_id = jsonObject2.optString(StringResolver.decode("", ""));
					if (!TextUtils.isEmpty(item_id) && item_id.contains(mediaId)) {
						addFromJsonObject(jsonObject2, mediaItems);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mediaItems.isEmpty()) {
			CookieManager ckMgr = CookieManager.getInstance();
			String basicServerCookie = ckMgr.getCookie(StringResolver.decode("", ""));
			if (TextUtils.isEmpty(basicServerCookie) || !basicServerCookie.contains(StringResolver.decode("", ""))) {
				handleEmpty();
			}
		}
	}

	/**
	 * 解析含有Json的HTML;
	 */
	private void collectFromHtml(String title, String bodyHTML, ArrayList<MediaItem> mediaItems) {
		try {
			Pattern pattern1 = Pattern.compile(StringResolver.decode("", ""));
			Matcher matcher1 = pattern1.matcher(bodyHTML);
			// 目标：寻找从数组中寻找标题吻合的item
			while (matcher1.find()) {
				try {
					String json = matcher1.group(1);
					JSONObject jsonObject = new JSONObject(json);
					if (!jsonObject.has(StringResolver.decode("", ""))) {
						continue;
					}

					JSONObject jsonObject1 = jsonObject.getJSONObject(StringResolver.decode("", ""));
					String item_title = jsonObject1.optString(StringResolver.decode("", ""));

					// The block's title must be contained in the title argument, the reverse of
					// the id test in collectFromJsonMatches, so an empty block title is rejected
					// explicitly.
					if (!TextUtils.isEmpty(item_title) && title.contains(item_title)) {
						Object json2 = findJsonObject(jsonObject1, StringResolver.decode("", ""));

						if (json2 instanceof JSONObject) {
							JSONObject streamJson = (JSONObject) json2;
							addStreams(streamJson, mediaItems);
						}
						// The check is on the whole shared list, so once any earlier block added
						// entries this fallback is skipped for later blocks.
						if (mediaItems.isEmpty()) {
							json2 = findJsonObject(jsonObject1, StringResolver.decode("", ""));
							if (json2 instanceof JSONObject) {
								JSONObject jsonObject2 = (JSONObject) json2;
								JSONObject jsonObject5 = jsonObject2.getJSONObject(StringResolver.decode("", ""));

								// The first element's string is parsed for the duration and passed
								// through extractTitle to give the first argument of the kind 4
								// entry.
								JSONObject jsonObject3 = jsonObject5.getJSONArray(StringResolver.decode("", "")).getJSONObject(0);
								String subtitle = jsonObject3.getString(StringResolver.decode("", ""));
								int duration = parseTimeToMillis(subtitle);

								String title2 = extractTitle(subtitle);
								if (!TextUtils.isEmpty(title2)) {
									MediaItem subtitleInfo = DownloadUtils.newResumableInfo(
										title2,
										baseUrl, "",
										10, duration, "");
									subtitleInfo.setKind(4);
									subtitleInfo.setFormat(StringResolver.decode("", ""));
									mediaItems.add(subtitleInfo);
								}

								JSONArray jsonSub = jsonObject5.getJSONArray(StringResolver.decode("", ""));

								for (int i = 0; i < jsonSub.length(); i++) {
									JSONObject jsonObject6 = jsonSub.getJSONObject(i);
									String url = jsonObject6.optString(StringResolver.decode("", ""));
									// Elements whose url lacks the prefix are skipped; among the
									// rest, one exact definition value gives 720 and every other
									// value gives 480.
									if (url.startsWith(StringResolver.decode("", ""))) {
										JSONObject f = jsonSub.getJSONObject(i).getJSONObject(StringResolver.decode("", ""));
										String definition = f.getString(StringResolver.decode("", ""));
										if (definition.equals(StringResolver.decode("", ""))) {
											//封装为高清MediaItem
											mediaItems.add(DownloadUtils
												.newResumableInfo(
													url,
													baseUrl, "",
													720, duration, ""));
										} else {
											//封装为标清MediaItem
											mediaItems.add(DownloadUtils
												.newResumableInfo(
													url,
													baseUrl, "",
													480, duration, ""));
										}
									}
								}
							}
						}
						// Text is filled only when the first entry has none and is then copied to
						// every entry, so later matching blocks skip this step.
						if (!mediaItems.isEmpty() && TextUtils.isEmpty(mediaItems.get(0).getText())) {
							Object json3 = findJsonObject(jsonObject1, StringResolver.decode("", ""));
							if (json3 instanceof JSONObject) {
								JSONObject jsonObject4 = (JSONObject) json3;
								JSONObject jsonObject5 = jsonObject4.getJSONObject(StringResolver.decode("", ""));
								JSONObject jsonObject6 = jsonObject5.getJSONObject(StringResolver.decode("", ""));
								String over_content = jsonObject6.getString(StringResolver.decode("", ""));
								for (int i = 0; i < mediaItems.size(); i++) {
									mediaItems.get(i).setText(over_content);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs once after all blocks, only when entries exist and the first lacks a cover; each
		// matching block overwrites the cover of all entries, so the last match wins.
		if (!mediaItems.isEmpty() && TextUtils.isEmpty(mediaItems.get(0).getCover())) {
			try {
				Pattern pattern2 = Pattern.compile(StringResolver.decode("", ""));
				Matcher matcher2 = pattern2.matcher(bodyHTML);
				while (matcher2.find()) {
					try {
						// A fixed string is put before the captured group, and the joined text
						// must parse as one JSON object or the match is skipped.
						String json = StringResolver.decode("", "") + matcher2.group(1);
						JSONObject jsonObject = new JSONObject(json);
						if (!jsonObject.has(StringResolver.decode("", ""))) {
							continue;
						}
						String item_title = jsonObject.optString(StringResolver.decode("", ""));
						if (!TextUtils.isEmpty(item_title) && title.contains(item_title)) {
							if (jsonObject.has(StringResolver.decode("", ""))
								&& jsonObject.has(StringResolver.decode("", ""))) {

								String cover = jsonObject.getJSONObject(StringResolver.decode("", "")).getString(StringResolver.decode("", ""));
								for (int i = 0; i < mediaItems.size(); i++) {
									mediaItems.get(i).setCover(cover);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reaches the media object along one of four fixed paths chosen by which keys are present,
	 * then adds a kind 3 entry, stream entries through addStreams, or streams from a list filtered
	 * against baseUrl. A missing key on any path throws, is printed, and adds nothing more.
	 */
	private void addFromJsonObject(JSONObject jsonObject2, ArrayList<MediaItem> mediaItems) {
		try {
			JSONObject json2 = null;
			if (jsonObject2.has(StringResolver.decode("", ""))
				&& (jsonObject2.get(StringResolver.decode("", "")) instanceof JSONObject)) {
				JSONObject jsonObject = jsonObject2
					.getJSONObject(StringResolver.decode("", ""));
				JSONObject jsonObject1 = jsonObject
					.getJSONArray(StringResolver.decode("", "")).getJSONObject(0);
				JSONObject jsonObject3 = jsonObject1
					.getJSONObject(StringResolver.decode("", ""));
				json2 = jsonObject3.getJSONObject(StringResolver.decode("", ""));
			} else {
				JSONObject jsonObject = jsonObject2
					.getJSONArray(StringResolver.decode("", ""))
					.getJSONObject(0);
				if (jsonObject.has(StringResolver.decode("", ""))) {
					JSONObject jsonObject1 = jsonObject
						.getJSONObject(StringResolver.decode("", ""));
					if (jsonObject1.has(StringResolver.decode("", ""))) {
						json2 = jsonObject1
							.getJSONObject(StringResolver.decode("", ""));
					} else {
						json2 = jsonObject1
							.getJSONObject(StringResolver.decode("", ""))
							.getJSONObject(StringResolver.decode("", ""))
							.getJSONObject(StringResolver.decode("", ""))
							.getJSONArray(StringResolver.decode("", "")).getJSONObject(0)
							.getJSONObject(StringResolver.decode("", ""))
							.getJSONObject(StringResolver.decode("", ""));
					}
				} else {
					json2 = jsonObject
						.getJSONObject(StringResolver.decode("", ""))
						.getJSONObject(StringResolver.decode("", ""));
				}
			}
			JSONObject jsonObject6 = json2;

			if (jsonObject6.has(StringResolver.decode("", ""))) {
				JSONObject jsonObject7 = jsonObject6.getJSONObject(StringResolver.decode("", ""));
				String itemPicId = jsonObject7.optString(StringResolver.decode("", ""));
				// One specific id value leads to a single kind 3 entry built from a nested url
				// instead of streams.
				if (TextUtils.equals(itemPicId, StringResolver.decode("", ""))) {
					MediaItem mediaItem = new MediaItem();
					mediaItem.setUrl(jsonObject7.getJSONObject(StringResolver.decode("", "")).getString(StringResolver.decode("", "")));
					mediaItem.setKind(3);
					mediaItems.add(mediaItem);
				} else {
					addStreams(jsonObject7, mediaItems);
				}
				// Checks the whole shared list, so entries added by an earlier call also suppress
				// this fallback.
				if (mediaItems.isEmpty() && jsonObject7.has(StringResolver.decode("", ""))) {
					String json_sub = jsonObject7.getJSONObject(StringResolver.decode("", "")).optString(StringResolver.decode("", ""));
					if (!TextUtils.isEmpty(json_sub)) {
						MediaItem mediaItem = new MediaItem();
						mediaItem.setUrl(json_sub);
						mediaItem.setKind(3);
						mediaItems.add(mediaItem);
					}
				}
			} else if (jsonObject6.has(StringResolver.decode("", ""))) {
				JSONArray jsonArray = jsonObject6.getJSONObject(StringResolver.decode("", "")).getJSONArray(StringResolver.decode("", ""));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject7 = jsonArray.getJSONObject(i).getJSONObject(StringResolver.decode("", ""));
					String item_id = jsonObject7.getString(StringResolver.decode("", ""));
					// Only elements whose non-empty id occurs in baseUrl are used; getString
					// throws for an element without the id field, which ends the whole loop.
					if (TextUtils.isEmpty(item_id) || !baseUrl.contains(item_id)) continue;
					String str = jsonObject7.optString(StringResolver.decode("", ""));
					if (TextUtils.equals(str, StringResolver.decode("", ""))) {
						addStreams(jsonObject7, mediaItems);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addStreams(JSONObject streamJson, ArrayList<MediaItem> mediaItems) {
		// A null object adds nothing. Up to three entries are appended: 720 and 480 only when
		// their url is non-empty and has the expected prefix, then a kind 4 entry with quality 10;
		// all share the duration parsed from the title field.
		if (streamJson != null) {
			String item_title = streamJson.optString(StringResolver.decode("", ""));
			int duration = parseTimeToMillis(item_title);

			// 封装为高清MediaItem
			String url720 = streamJson.optString(StringResolver.decode("", ""));
			if (!TextUtils.isEmpty(url720) && url720.startsWith(StringResolver.decode("", ""))) {
				mediaItems.add(DownloadUtils
					.newResumableInfo(url720,
						baseUrl, "",
						720, duration, ""));
			}

			// 封装为标清MediaItem
			String url480 = streamJson.optString(StringResolver.decode("", ""));
			if (!TextUtils.isEmpty(url480) && url480.startsWith(StringResolver.decode("", ""))) {
				mediaItems.add(DownloadUtils
					.newResumableInfo(url480,
						baseUrl, "",
						480, duration, ""));
			}

			String title2 = extractTitle(item_title);
			if (!TextUtils.isEmpty(title2)) {
				MediaItem subtitleInfo = DownloadUtils.newResumableInfo(
					title2,
					baseUrl, "",
					10, duration, "");
				subtitleInfo.setKind(4);
				subtitleInfo.setFormat(StringResolver.decode("", ""));
				mediaItems.add(subtitleInfo);
			}
		}
	}

	public ArrayList<MediaItem> extractMedia(Context context,
											 String webName, String iframeBodyHTML, String videoTitle, String referer) {
		// Must be stored before any collector runs, since addStreams and addFromJsonObject read
		// the field.
		baseUrl = iframeBodyHTML;
		ArrayList<MediaItem> mediaItems = new ArrayList<>();
		// The markers are tested in this order and only the first one found selects a strategy;
		// text with none of them falls through to collectFromHtml.
		if (webName.contains(StringResolver.decode("", ""))) {
			handleEmpty();
		} else if (webName.contains(StringResolver.decode("", ""))) {
			Pattern pattern_js_jx = Pattern.compile(StringResolver.decode("", ""));
			Matcher m_js_jx = pattern_js_jx.matcher(webName);
			if (m_js_jx.find()) {
				String mediaId = m_js_jx.group(1);
				collectFromJsonMatches(mediaId, videoTitle, mediaItems);
			}
		} else if (webName.contains(StringResolver.decode("", ""))) {
			//截取字符串
			int start = webName.indexOf(StringResolver.decode("", ""));
			// The end marker is looked for only from 15 characters after the start marker; with no
			// end marker the rest of the string is kept. The cut text then serves as the id for
			// collectFromJsonMatches.
			int end = webName.indexOf(StringResolver.decode("", ""), start + 15);

			if (end < 0)
				webName = webName.substring(start);
			else
				webName = webName.substring(start, end);
			collectFromJsonMatches(webName, videoTitle, mediaItems);
		} else if (webName.contains(StringResolver.decode("", ""))) {
			collectFromHtml(webName, videoTitle, mediaItems);
		} else if (webName.contains(StringResolver.decode("", ""))) {
			Pattern pattern_json = Pattern.compile(StringResolver.decode("", ""));
			Matcher mseos_json = pattern_json.matcher(webName);
			if (mseos_json.find()) {
				String mediaId = mseos_json.group(1);
				collectFromJsonMatches(mediaId, videoTitle, mediaItems);
			}
		} else {
			collectFromHtml(webName, videoTitle, mediaItems);
		}
		// Every entry, from whichever strategy, gets the third argument as page URL and the given
		// referer.
		for (MediaItem i : mediaItems) {
			i.setPageUrl(iframeBodyHTML);
			i.setReferer(referer);
		}
		return mediaItems;
	}

}
