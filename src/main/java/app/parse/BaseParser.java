/*
 * Shared helpers for the site parsers, plus entry points that return empty lists until a subclass
 * overrides them. buildItems turns the source elements of an HTML page into MediaItem candidates.
 * parseHtmlSources fetches a page and reads candidates out of its scripts. Both create every item
 * through DownloadUtils.newResumableInfo with a url, page url, title, quality height, delay and
 * referer. Quality labels go through parseQualityCode and resolved selectors through queryText.
 * Failures are printed and swallowed, so callers get the items built before the error, possibly
 * none.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.StreamListBuilder;
import app.net.HttpClient;
import model.Candidate;
import model.MediaItem;
import app.res.StringResolver;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BaseParser {
  /**
   * Stays null in this class; VideoListParser writes a reason into it when a request fails or no
   * source is found, for the caller to read.
   */
  public String errorMessage;

  public String normalizeUrl(String url) {
    // buildItems calls this for links that start with one particular resolved prefix.
    return StreamListBuilder.withDefaultPrefix(url);
  }

  // Maps known quality labels to a height; other text is parsed as a number
  protected int parseQualityCode(String qualityText) {
    int quality;
    // Null or empty text falls back to 480, the same starting value buildItems uses.
    if (TextUtils.isEmpty(qualityText)) {
      quality = 480;
    } else {
      // Upper-casing and trimming first lets the label comparisons ignore case and surrounding
      // spaces.
      qualityText = qualityText.toUpperCase().trim();
      if (qualityText.equals(StringResolver.resolve("", ""))) {
        quality = 720;
      } else if (qualityText.equals(StringResolver.resolve("", ""))) {
        quality = 540;
      } else if (qualityText.equals(StringResolver.resolve("", ""))) {
        quality = 480;
      } else if (qualityText.equals(StringResolver.resolve("", ""))) {
        quality = 360;
      } else if (qualityText.equals(StringResolver.resolve("", ""))) {
        quality = 240;
      } else {
        // Text matching none of the labels is left to MediaItem.parseQuality to turn into a
        // number.
        quality = MediaItem.parseQuality(qualityText);
      }
    }
    return quality;
  }

  // The site parsers' entry points: each subclass answers the one its caller uses; a plain BaseParser finds nothing
  public ArrayList<MediaItem> parse(Context context, String title, String pageUrl, String body) {
    return new ArrayList<>();
  }

  public ArrayList<MediaItem> parse(Context context, String title, String requestUrl, String pageUrl, String body) {
    return new ArrayList<>();
  }

  public ArrayList<MediaItem> resolveStreams(Context context, String pageUrl, String referer, String content) {
    return new ArrayList<>();
  }

  public ArrayList<MediaItem> parseMediaList(Context context, String referer, String pageUrl, String html) {
    return new ArrayList<>();
  }

  public ArrayList<MediaItem> search(Context context, String source, String origin, String page, String url) {
    return new ArrayList<>();
  }

  public String queryText(Context context, Document document, String selector) {
    // Subclasses use this to read the title, referer and delay text from a parsed page.
    return StreamListBuilder.getFirstValue(context, document, selector);
  }

  /**
   * Returns one candidate per usable source element, in document order; every item gets the same
   * pageUrl, title, delayMillis and referer.
   */
  public ArrayList<MediaItem> buildItems(String pageUrl, String html, String title, int delayMillis, String referer) {
    ArrayList<MediaItem> candidateList = new ArrayList<>();
    try {
      Element document = Jsoup.parse(html);
      // An empty referer is filled from an attribute of the first element with a resolved tag; if
      // there is none, get(0) throws, the inner catch prints it and the referer stays as given.
      if (TextUtils.isEmpty(referer)) {
        try {
          referer = document.getElementsByTag(StringResolver.resolve("", "")).get(0).attr(StringResolver.resolve("", ""));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // order and quality persist across iterations, so a source without a quality attribute
      // builds on the value left by the previous source.
      int order = 1;
      int quality = 480;
      List<Element> sourceList = document.select(StringResolver.resolve("", ""));
      for (Element source : sourceList) {
        if (source == null) {
          continue;
        }
        String link = source.attr(StringResolver.resolve("", ""));
        // The four attribute checks run in order, and the first attribute present decides the
        // quality.
        if (source.hasAttr(StringResolver.resolve("", ""))) {
          String text = source.attr(StringResolver.resolve("", ""));
          quality = parseQualityCode(text);
        } else if (source.hasAttr(StringResolver.resolve("", ""))) {
          String text = source.attr(StringResolver.resolve("", ""));
          quality = parseQualityCode(text);
        } else if (source.hasAttr(StringResolver.resolve("", ""))) {
          String text = source.attr(StringResolver.resolve("", ""));
          quality = parseQualityCode(text);
        } else if (source.hasAttr(StringResolver.resolve("", ""))) {
          String text = source.attr(StringResolver.resolve("", ""));
          quality = parseQualityCode(text);
        } else {
          // Sources without a quality attribute are ranked by their position
          quality = quality * order;
          order++;
        }
        // The quality step has already run, so a source with an empty link still advances order.
        if (TextUtils.isEmpty(link)) {
          continue;
        }
        // Links containing a resolved marker are dropped.
        if (link.contains(StringResolver.resolve("", ""))) {
          continue;
        }
        // Links lacking the first prefix are rewritten: one prefix goes through normalizeUrl,
        // another is appended to the host of pageUrl, and any other link is kept as it is.
        if (!link.startsWith(StringResolver.resolve("", ""))) {
          if (link.startsWith(StringResolver.resolve("", ""))) {
            link = normalizeUrl(link);
          } else if (link.startsWith(StringResolver.resolve("", ""))) {
            link = DownloadUtils.extractHost(pageUrl) + link;
          }
        }
        candidateList.add(DownloadUtils.newResumableInfo(link, pageUrl, title, quality, delayMillis, referer));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return candidateList;
  }

  public int queryDelay(Context context, String delayText) {
    // Delegates to StreamListBuilder.parseSecondsToMillis; VideoListParser feeds it text read with
    // queryText.
    return StreamListBuilder.parseSecondsToMillis(context, delayText);
  }

  public int parseTimeToMillis(String timeText) {
    // The whole string must match a resolved pattern with groups for hours, minutes and seconds; a
    // non-match returns 0.
    Pattern pattern = Pattern.compile(StringResolver.resolve("", ""));
    Matcher matcher = pattern.matcher(timeText);
    if (!matcher.matches()) {
      return 0;
    }
    String hoursText = "";
    // A group that took no part in the match is replaced by a resolved default before parsing.
    if (matcher.group(1) != null) {
      hoursText = matcher.group(1);
    } else {
      hoursText = StringResolver.resolve("", "");
    }
    String minutesText = "";
    if (matcher.group(2) != null) {
      minutesText = matcher.group(2);
    } else {
      minutesText = StringResolver.resolve("", "");
    }
    String secondsText = "";
    if (matcher.group(3) != null) {
      secondsText = matcher.group(3);
    } else {
      secondsText = StringResolver.resolve("", "");
    }
    if (hoursText == null) {
      hoursText = StringResolver.resolve("", "");
    }
    if (minutesText == null) {
      minutesText = StringResolver.resolve("", "");
    }
    if (secondsText == null) {
      secondsText = StringResolver.resolve("", "");
    }
    int hours = Integer.parseInt(hoursText);
    int minutes = Integer.parseInt(minutesText);
    // Seconds go through Double, so a fractional value is cut down to whole seconds.
    int seconds = (int) Double.parseDouble(secondsText);
    // For groups 1, 2 and 30.5 this gives (3600 + 120 + 30) × 1000 = 3750000 ms.
    return (hours * 60 * 60 + minutes * 60 + seconds) * 1000;
  }

  /**
   * Fetches extraUrl and scans the body with four resolved patterns in turn: a referer, a url item
   * at quality 360, a direct item at 250, and an HLS playlist expanded into one item per stream.
   * Every item's page url is then set to extraUrl.
   */
  protected ArrayList<MediaItem> parseHtmlSources(Context context, String title, String pageUrl, String extraUrl) {
    ArrayList<MediaItem> candidateList = new ArrayList<>();
    try {
      Request request = new Request.Builder().url(extraUrl).build();
      Call call = HttpClient.getInstance().newCall(request);
      // execute blocks until the response arrives, so on Android this cannot run on the main
      // thread.
      Response response = call.execute();
      if (response.isSuccessful()) {
        String content = response.body().string();
        String referer = "";
        // The referer is read first so that every later item shares it; it stays empty when the
        // pattern does not match.
        Pattern refererPattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher refererMatcher = refererPattern.matcher(content);
        if (refererMatcher.find()) {
          referer = refererMatcher.group(1);
          if (!TextUtils.isEmpty(referer)) {
            // Cuts two characters from each end of the group; a 10-character group keeps
            // characters 2 through 7.
            referer = referer.substring(2, referer.length() - 2);
          }
        }

        Pattern urlPattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher urlMatcher = urlPattern.matcher(content);
        if (urlMatcher.find()) {
          String url = urlMatcher.group(1);
          if (!TextUtils.isEmpty(url)) {
            url = url.substring(2, url.length() - 2);
            // Fixed quality 360 and no delay.
            MediaItem item = DownloadUtils.newResumableInfo(url, pageUrl, title, 360, 0, referer);
            item.setPageUrl(extraUrl);
            candidateList.add(item);
          }
        }

        Pattern directPattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher directMatcher = directPattern.matcher(content);
        if (directMatcher.find()) {
          String directUrl = directMatcher.group(1);
          if (!TextUtils.isEmpty(directUrl)) {
            directUrl = directUrl.substring(2, directUrl.length() - 2);
            // Fixed quality 250, so this item ranks below the url item at 360.
            MediaItem item = DownloadUtils.newResumableInfo(directUrl, pageUrl, title, 250, 0, referer);
            item.setPageUrl(extraUrl);
            candidateList.add(item);
          }
        }

        Pattern hlsPattern = Pattern.compile(StringResolver.resolve("", ""));
        Matcher hlsMatcher = hlsPattern.matcher(content);
        if (hlsMatcher.find()) {
          String hlsUrl = hlsMatcher.group(1);
          if (!TextUtils.isEmpty(hlsUrl)) {
            hlsUrl = hlsUrl.substring(2, hlsUrl.length() - 2);
            // fetchStreams receives 720 and the list built so far; only candidates with a size
            // above 0 become items, each with its own quality and subtitle url.
            ArrayList<Candidate> streamList = HlsPlaylistParser.fetchStreams(context, 720, hlsUrl, candidateList);
            if (streamList != null) {
              for (Candidate candidate : streamList) {
                if (candidate.getSize() > 0) {
                  MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), pageUrl, title, candidate.getQuality(), 0, referer);
                  item.setPageUrl(extraUrl);
                  item.setSubtitleUrl(candidate.getSubtitleUrl());
                  candidateList.add(item);
                }
              }
            }
          }
        }
      }
      // Closed whether or not the status was successful.
      response.close();
    } catch (Throwable e) {
      // Catching Throwable means even errors return the items added so far.
      e.printStackTrace();
    }
    return candidateList;
  }
}
