/*
 * Walks a fixed path through the JSON in webName to a list of quality entries and turns each into
 * a download entry, tagging all of them with an optional remote title read from the same object.
 */
package app.parse;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import model.MediaItem;
import app.res.StringResolver;
import app.config2.DownloadUtils;

/**
 * 解析json中的媒体列表.
 */
public class JsonStreamParser3 extends BaseParser {

	public ArrayList<MediaItem> parseStreams(Context context,
												 String referer, String baseUrl, String webName) {
		ArrayList<MediaItem> mediaItems = new ArrayList<>();
		try {

			JSONObject json2 = new JSONObject(webName);
			JSONObject json3 = json2.getJSONObject(StringResolver.decode("", ""));
			// Only the first element of the array is used; an empty array throws and the method
			// returns an empty list.
			json2 = json3.getJSONObject(StringResolver.decode("", ""))
					.getJSONArray(StringResolver.decode("", ""))
					.getJSONObject(0);
			json3 = json2.getJSONObject(StringResolver.decode("", ""));
			String remoteTitle = json3.optString(StringResolver.decode("", ""));
			JSONArray jsonArray = json3.getJSONArray(StringResolver.decode("", ""));
			String url;
			for (int i_quality = 0; i_quality < jsonArray.length(); i_quality++) {
				JSONObject tmp = jsonArray.getJSONObject(i_quality);
				url = SearchResultParser2.getFirstItemText(tmp);

				// getInt throws when the field is missing, which ends the loop but keeps the
				// entries made so far; a value of 2 builds a resumable entry from the label and
				// url, any other value a plain download entry.
				if (tmp.getInt(StringResolver.decode("", "")) == 2) {
					MediaItem item = DownloadUtils.newResumableInfoWithExtra(
						SearchResultParser2.getFirstItemLabel(tmp),
						baseUrl, referer, 0, 0,
						url, remoteTitle);
					mediaItems.add(item);
				} else {
					MediaItem item2 = DownloadUtils.newDownloadInfo(url, baseUrl, 3, StringResolver.decode("", ""), remoteTitle);
					mediaItems.add(item2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mediaItems;
	}

}
