/*
 * Extracts download candidates from an episode page. It settles a title, a referer and a delay
 * from the HTML, then turns each matched source element into an item. If no source element yields
 * an item, it cuts a JSON object out of the page script and reads up to five keyed urls from it.
 * Any exception stops parsing, is reported through ErrorReporter, and returns the items built so
 * far.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.config2.DownloadUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import model.MediaItem;
import app.report.ErrorReporter;
import app.res.StringResolver;

public class EpisodeListParser extends BaseParser {
  /**
   * Adds one item only when key is present with a non-empty value. The quality comes from a
   * sibling key, made of key plus a resolved suffix; a missing sibling gives empty text to
   * parseQuality.
   */
  private void addJsonQuality(JSONObject json, String key, ArrayList<MediaItem> output, String pageUrl, String title, int delay, String referer) {
    if (json.has(key)) {
      String url = json.optString(key);
      if (!TextUtils.isEmpty(url)) {
        String qualityKey = key + StringResolver.resolve("", "");
        String qualityText = json.optString(qualityKey);
        int quality = MediaItem.parseQuality(qualityText);
        output.add(DownloadUtils.newResumableInfo(url, pageUrl, title, quality, delay, referer));
      }
    }
  }

  public ArrayList<MediaItem> parseEpisodeList(Context context, String fallbackTitle, String url, String content) {
    ArrayList<MediaItem> candidateList = new ArrayList<>();
    try {
      Document document = Jsoup.parse(content);
      // The title is tried in order: a regex group, then the document title, then fallbackTitle.
      Pattern titlePattern = Pattern.compile(StringResolver.resolve("", ""));
      Matcher titleMatcher = titlePattern.matcher(content);
      String seriesTitle = "";
      if (titleMatcher.find()) {
        seriesTitle = titleMatcher.group(1);
      }
      if (TextUtils.isEmpty(seriesTitle)) {
        seriesTitle = document.title();
      }
      if (TextUtils.isEmpty(seriesTitle)) {
        seriesTitle = fallbackTitle;
      }

      // The referer comes from queryText first and from a regex only when that is empty.
      String referer = queryText(context, document, StringResolver.resolve("", ""));
      if (TextUtils.isEmpty(referer)) {
        Pattern refererPattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher refererMatcher = refererPattern.matcher(content);
        if (refererMatcher.find()) {
          referer = refererMatcher.group(1);
        }
      }

      // The delay stays 0 when no duration is found or it cannot be parsed.
      int delayMillis = 0;
      Pattern durationPattern = Pattern.compile(StringResolver.resolve("", ""));
      Matcher durationMatcher = durationPattern.matcher(content);
      if (durationMatcher.find()) {
        try {
          // Three resolved substrings are removed, then the text is split into minutes and
          // seconds; parts 12 and 34 give 12×60+34 = 754 s, or 754000 ms. Malformed text throws
          // inside this try and leaves the delay at 0.
          String timeText = durationMatcher.group(1).replace(StringResolver.resolve("", ""), "").replace(StringResolver.resolve("", ""), "").replace(StringResolver.resolve("", ""), "");
          String[] timeArray = timeText.split(StringResolver.resolve("", ""));
          int durationSeconds = Integer.parseInt(timeArray[0]) * 60 + Integer.parseInt(timeArray[1]);
          delayMillis = durationSeconds * 1000;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      List<Element> sourceList = document.select(StringResolver.resolve("", ""));
      for (Element source : sourceList) {
        if (source == null) {
          continue;
        }
        String link = source.attr(StringResolver.resolve("", ""));
        int quality;
        String type = source.attr(StringResolver.resolve("", ""));
        // A source with no type attribute defaults to 480.
        if (TextUtils.isEmpty(type)) {
          quality = 480;
        } else {
          quality = MediaItem.parseQuality(type);
        }
        if (TextUtils.isEmpty(link)) {
          continue;
        }
        // Items take url as their page url and the settled seriesTitle.
        candidateList.add(DownloadUtils.newResumableInfo(link, url, seriesTitle, quality, delayMillis, referer));
      }

      // The JSON fallback runs only when no source element produced an item.
      if (candidateList.isEmpty()) {
        // DOTALL lets the captured object span several lines.
        Pattern playPattern = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL);
        Matcher playMatcher = playPattern.matcher(content);
        if (playMatcher.find()) {
          // A resolved suffix is appended before parsing; invalid JSON falls to the outer catch
          // and is reported.
          String jsonString = playMatcher.group(1) + StringResolver.resolve("", "");
          JSONObject playJson = new JSONObject(jsonString);
          // The five keys are tried in this order, so items follow it, and missing keys are
          // skipped.
          addJsonQuality(playJson, StringResolver.resolve("", ""), candidateList, url, seriesTitle, delayMillis, referer);
          addJsonQuality(playJson, StringResolver.resolve("", ""), candidateList, url, seriesTitle, delayMillis, referer);
          addJsonQuality(playJson, StringResolver.resolve("", ""), candidateList, url, seriesTitle, delayMillis, referer);
          addJsonQuality(playJson, StringResolver.resolve("", ""), candidateList, url, seriesTitle, delayMillis, referer);
          addJsonQuality(playJson, StringResolver.resolve("", ""), candidateList, url, seriesTitle, delayMillis, referer);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.getInstance().report(context, e);
    }
    return candidateList;
  }
}
