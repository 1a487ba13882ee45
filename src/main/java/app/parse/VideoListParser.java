/*
 * Finds streams for a video page, trying sources in a fixed order and moving on only while the
 * result is still empty. A JSON source array in the page gives either direct items or a JSON url;
 * if neither is found, a JSON url is built from a hash in the page url. appendJsonSources fetches
 * that url and may record a playlist link in extraUrl, which is then expanded through
 * HlsPlaylistParser. The page url, referer, title and delay live in fields because
 * appendJsonSources reads them, so parseVideoList sets them before calling it.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.net.HttpClient;
import model.Candidate;
import model.MediaItem;
import app.res.StringResolver;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class VideoListParser extends BaseParser {
  /**
   * parseVideoList fills these four fields before any request, and appendJsonSources reads them
   * when it builds items.
   */
  private String pageUrl = "";
  private String referer = "";
  private String seriesTitle = "";
  private int mediaDelayMillis = 0;
  // Playlist link from the JSON source list, resolved when no direct stream is found
  private String extraUrl = "";

  /**
   * Fetches url and expects a JSON array body. Each element with a link and a type equal to one
   * resolved label becomes an item, with a quality from a resolved key and default and a duration
   * when positive. An element of another type whose resolved field is a JSON array only stores its
   * link in extraUrl, and the last such element wins.
   */
  private void appendJsonSources(String url, ArrayList<MediaItem> outputList) {
    try {
      Request request = new Request.Builder().url(url).build();
      Call call = HttpClient.getInstance().newCall(request);
      Response response = call.execute();
      if (response.isSuccessful()) {
        String content = response.body().string();
        JSONArray array = new JSONArray(content);
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          String link = object.optString(StringResolver.resolve("", ""));
          if (!TextUtils.isEmpty(link)) {
            String type = object.optString(StringResolver.resolve("", ""));
            if (TextUtils.equals(type, StringResolver.resolve("", ""))) {
              int quality = MediaItem.parseQuality(object.optString(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
              MediaItem item = DownloadUtils.newResumableInfo(link, pageUrl, seriesTitle, quality, mediaDelayMillis, referer);
              long duration = object.optLong(StringResolver.resolve("", ""), 0);
              if (duration > 0) {
                item.setDurationMillis(duration);
              }
              outputList.add(item);
            } else if (TextUtils.equals(type, StringResolver.resolve("", "")) &&
                object.opt(StringResolver.resolve("", "")) instanceof JSONArray) {
              extraUrl = link;
            }
          }
        }
      } else {
        // On a failed status no items are added and the message is a resolved prefix plus the
        // response message.
        errorMessage = StringResolver.resolve("", "") + response.message();
      }
      response.close();
    } catch (Throwable e) {
      // Any failure, including a body that is not a JSON array, keeps the items already added and
      // stores the exception text.
      e.printStackTrace();
      errorMessage = e.toString();
    }
  }

  public ArrayList<MediaItem> parseVideoList(Context context, String seriesTitle, String pageUrl, String content) {
    ArrayList<MediaItem> streamList = new ArrayList<>();
    this.pageUrl = pageUrl;
    try {
      Document document = Jsoup.parse(content);
      // A failure here leaves earlier field values, so the title falls back to the argument below.
      mediaDelayMillis = queryDelay(context, queryText(context, document, StringResolver.resolve("", "")));
      referer = queryText(context, document, StringResolver.resolve("", ""));
      this.seriesTitle = queryText(context, document, StringResolver.resolve("", ""));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A title found on the page wins; otherwise the argument is stored in the field so that
    // appendJsonSources uses it too.
    if (!TextUtils.isEmpty(this.seriesTitle)) {
      seriesTitle = this.seriesTitle;
    } else this.seriesTitle = seriesTitle;

    // DOTALL lets the array span lines; invalid JSON is caught and keeps the items already added.
    Pattern pattern = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL);
    Matcher matcher = pattern.matcher(content);
    String jsonUrl = "";
    if (matcher.find()) {
      String sourceStr = matcher.group(1);
      try {
        JSONArray array = new JSONArray(sourceStr);
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          // Elements whose resolved field equals either of two labels are skipped.
          if (object.optString(StringResolver.resolve("", ""), "").equals(StringResolver.resolve("", "")) ||
              object.optString(StringResolver.resolve("", ""), "").equals(StringResolver.resolve("", ""))) {
            continue;
          }
          String link = object.optString(StringResolver.resolve("", ""));
          if (!TextUtils.isEmpty(link)) {
            // A flagged link becomes the JSON url, used as is when it starts with the prefix and
            // appended to the page host otherwise; the last flagged element wins. Other links
            // become direct items.
            if (object.optBoolean(StringResolver.resolve("", ""))) {
              if (link.startsWith(StringResolver.resolve("", ""))) {
                jsonUrl = link;
              } else {
                jsonUrl = DownloadUtils.extractHost(pageUrl) + link;
              }
            } else {
              String qualityLabel = object.optString(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
              int quality = MediaItem.parseQuality(qualityLabel);
              streamList.add(DownloadUtils.newResumableInfo(link, pageUrl, seriesTitle, quality, mediaDelayMillis, referer));
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // The hash fallback is tried only when the page gave neither items nor a JSON url.
    if (streamList.isEmpty() && TextUtils.isEmpty(jsonUrl)) {
      try {
        Pattern hashPattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher hashMatcher = hashPattern.matcher(pageUrl);
        if (hashMatcher.find()) {
          String hash = hashMatcher.group(1);
          // The url is the page host, a resolved path, the hash and a resolved suffix.
          jsonUrl = DownloadUtils.extractHost(pageUrl) + StringResolver.resolve("", "") + hash + StringResolver.resolve("", "");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (streamList.isEmpty() && TextUtils.isEmpty(jsonUrl)) {
      errorMessage = StringResolver.resolve("", "");
    }

    // Direct items from the page take precedence, so the JSON url is fetched only when there are
    // none.
    if (streamList.isEmpty() && !TextUtils.isEmpty(jsonUrl)) {
      appendJsonSources(jsonUrl, streamList);
    }

    if (streamList.isEmpty() && !TextUtils.isEmpty(extraUrl)) {
      // Unlike parseHtmlSources, these items keep pageUrl as their page url and carry the delay
      // read from the page.
      ArrayList<Candidate> candidateList = HlsPlaylistParser.fetchStreams(context, 720, extraUrl, streamList);
      if (candidateList != null) {
        for (Candidate candidate : candidateList) {
          if (candidate.getSize() > 0) {
            MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), pageUrl, seriesTitle, candidate.getQuality(), mediaDelayMillis, referer);
            item.setSubtitleUrl(candidate.getSubtitleUrl());
            streamList.add(item);
          }
        }
      }
    }
    return streamList;
  }
}
