/*
 * Builds candidates for a playlist page in two passes. The first reads the title, referer and
 * delay with queryText, then splits a matched script block into label:url entries. Only if that
 * yields nothing does the second pass take a script or page title, a minutes:seconds duration, and
 * source elements with a fixed quality of 720 or 360.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.config2.DownloadUtils;
import model.MediaItem;
import app.res.StringResolver;

public class PlaylistParser extends BaseParser {
  public ArrayList<MediaItem> parsePlaylist(Context context, String seriesTitle, String pageUrl, String content) {
    ArrayList<MediaItem> candidateList = new ArrayList<>();
    Document document = Jsoup.parse(content);
    // A non-empty title found on the page replaces the seriesTitle passed in.
    String parsedTitle = queryText(context, document, StringResolver.resolve("", ""));
    if (!TextUtils.isEmpty(parsedTitle)) {
      seriesTitle = parsedTitle;
    }
    String referer = queryText(context, document, StringResolver.resolve("", ""));

    int delayMillis = 0;
    try {
      // The delay text is whole seconds; null or non-numeric text throws NumberFormatException,
      // which is caught, and the delay stays 0.
      delayMillis = Integer.parseInt(queryText(context, document, StringResolver.resolve("", ""))) * 1000;
    } catch (Exception e) {
      e.printStackTrace();
    }

    Pattern scriptPattern = Pattern.compile(StringResolver.resolve("", ""), Pattern.DOTALL);
    Matcher scriptMatcher = scriptPattern.matcher(content);
    if (scriptMatcher.find()) {
      // Resolved characters are stripped before the block is split into entries.
      String sourceList = scriptMatcher.group(1).replaceAll(StringResolver.resolve("", ""), "");
      String[] sourceArray = sourceList.split(StringResolver.resolve("", ""));
      for (int i = 0; i < sourceArray.length; i++) {
        String source = sourceArray[i];
        int quality;
        String url;
        // Each entry is "label:" followed by a quoted url
        int index = source.indexOf(':');
        // Entries with no colon, or too short to hold anything after the colon and its next
        // character, are skipped; a colon at index 3 needs a length of at least 6.
        if (index < 0 || source.length() < index + 3) {
          continue;
        }
        quality = MediaItem.parseQuality(source.substring(0, index));
        // Skips the colon and the character after it and drops the last character: for 720:'x'
        // (colon at 3, length 7) this is substring(5, 6), which is x.
        url = source.substring(index + 2, source.length() - 1);
        // Only urls starting with a resolved prefix are kept.
        if (TextUtils.isEmpty(url) || !url.startsWith(StringResolver.resolve("", ""))) {
          continue;
        }
        candidateList.add(DownloadUtils.newResumableInfo(url, pageUrl, seriesTitle, quality, delayMillis, referer));
      }
    }

    // The fallback pass may overwrite the title and delay set by the first pass.
    if (candidateList.isEmpty()) {
      Pattern javaScriptPattern = Pattern.compile(StringResolver.resolve("", ""));
      Matcher javaScriptMatcher = javaScriptPattern.matcher(content);
      if (javaScriptMatcher.find()) {
        // If the script pattern does not match, parsedTitle keeps the value from queryText before
        // falling back to the document title.
        parsedTitle = javaScriptMatcher.group(1);
      }
      if (TextUtils.isEmpty(parsedTitle)) {
        parsedTitle = document.title();
      }
      if (!TextUtils.isEmpty(parsedTitle)) {
        seriesTitle = parsedTitle;
      }

      Pattern durationPattern = Pattern.compile(StringResolver.resolve("", ""));
      Matcher durationMatcher = durationPattern.matcher(content);
      if (durationMatcher.find()) {
        try {
          // One resolved substring is removed, then the first part counts as minutes and the
          // second as seconds; parts 3 and 5 give 185000 ms.
          String timeText = durationMatcher.group(1).replace(StringResolver.resolve("", ""), "");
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
        String url = source.attr(StringResolver.resolve("", ""));
        // Sources default to 720 and drop to 360 only when the type equals a resolved label.
        int quality = 720;
        String type = source.attr(StringResolver.resolve("", ""));
        if (!TextUtils.isEmpty(type) && type.equals(StringResolver.resolve("", ""))) {
          quality = 360;
        }
        if (!TextUtils.isEmpty(url)) {
          candidateList.add(DownloadUtils.newResumableInfo(url, pageUrl, seriesTitle, quality, delayMillis, referer));
        }
      }
    }
    return candidateList;
  }
}
