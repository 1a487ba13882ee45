/*
 * Builds download entries for one video from a JSON description held in webName: a relative path
 * from one of two keys is joined to the host of baseUrl and requested with two headers, one from
 * RuleConfig.getPrimaryValue. When the request succeeds and a chosen response header has the
 * expected prefix, a 480 entry is made, and 720 and 360 entries are added straight from other keys
 * without being requested. Every entry then gets the same user agent and any WebView cookies
 * stored for baseUrl.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;

import org.json.JSONObject;

import http.HttpRequest;
import http.HttpResponse;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;
import app.config2.DownloadUtils;
import app.config2.RuleConfig;

public class HttpStreamFetcher extends BaseParser {

	public ArrayList<MediaItem> parseStreams(Context context, String title,
											 String baseUrl, String webName) {
		ArrayList<MediaItem> mediaItems = new ArrayList<>();
		try {

			JSONObject json3 = new JSONObject(webName);
			JSONObject json2 = json3.getJSONObject(StringResolver.decode("", ""));

			String hdUrl = "";
			// The first key wins; the second is read only when the first is absent.
			if (json2.has((StringResolver.decode("", "")))) {
				hdUrl = DownloadUtils.extractHost(baseUrl) + json2.getString((StringResolver.decode("", "")));
			} else if (json2.has((StringResolver.decode("", ""))))
			{
				hdUrl = DownloadUtils.extractHost(baseUrl) + json2.getString((StringResolver.decode("", "")));
			}
			// With neither key present the empty list is returned at once, so the cookie and
			// user-agent step below is skipped as well.
			if (TextUtils.isEmpty(hdUrl)) {
				return mediaItems;
			}

			HttpRequest request = new HttpRequest.HttpRequestBuilder()
					.url(hdUrl)
					.header(StringResolver.decode("", ""), StringResolver.decode("", ""))
					.header(StringResolver.decode("", ""), RuleConfig.getPrimaryValue(context))
					.build();
			HttpResponse response = HttpClient.getInstance().newCall(request).execute();
			if (response.isSuccessful()) {
				String headerValue = response.header(StringResolver.decode("", ""));

				if (!TextUtils.isEmpty(headerValue) && headerValue.startsWith(StringResolver.decode("", ""))) {
					// 封装为标清
					MediaItem item;

					final String newUrl = response.request()
							.url().toString();
					// After a redirect the final URL differs from hdUrl and is the one kept;
					// otherwise the requested URL is used.
					if (TextUtils.isEmpty(newUrl) || newUrl.equals(hdUrl)) {
						item = DownloadUtils.newResumableInfo(hdUrl, baseUrl, title, 480, 0, "");
					} else {
						item = DownloadUtils.newResumableInfo(newUrl, baseUrl, title, 480, 0, "");
					}
					// Size is set only for a positive value, so a zero or negative result leaves
					// the size untouched here.
					long contentLength = DownloadUtils.parseRangeEnd(response);
					if (contentLength > 0) {
						item.setFileSize(contentLength);
					}
					mediaItems.add(item);

					// 封装为高清
					if (json2.has((StringResolver.decode("", "")))) {
						final String hdUrl_item = DownloadUtils.extractHost(baseUrl) + json2.getString(StringResolver.decode("", ""));
						MediaItem item_hd = DownloadUtils.newResumableInfo(hdUrl_item, baseUrl, title,
																		   720, 0, "");
						mediaItems.add(item_hd);
					}

					if (json2.has((StringResolver.decode("", "")))) {
						final String sdUrl = DownloadUtils.extractHost(baseUrl) + json2.getString(StringResolver.decode("", ""));
						MediaItem item_sd = DownloadUtils.newResumableInfo(sdUrl, baseUrl, title,
																		   360, 0, "");
						mediaItems.add(item_sd);

					}

				}
			}
			response.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		CookieManager cookieManager = CookieManager.getInstance();
		String allCookies = cookieManager.getCookie(baseUrl);

		for (int i = 0; i < mediaItems.size(); i++) {
			mediaItems.get(i)
					.setUserAgent(RuleConfig.getPrimaryValue(context));

			if (!TextUtils.isEmpty(allCookies)) {
				mediaItems.get(i).setCookie(allCookies);
			}
		}
		return mediaItems;
	}

}
