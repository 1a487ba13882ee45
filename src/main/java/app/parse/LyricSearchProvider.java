/*
 * Builds MediaItems from a media page by finding a JSON media object and reading its stream or
 * audio URLs. search stores the source URL, page URL and site name in fields and needs a regex
 * match on the page URL for sourceId. Without that match it returns an empty list without any
 * parsing or network call. It then tries three sources in turn, each only while results are still
 * empty: JSON in a script element, JSON blocks found by regex in the body, and a direct API
 * request built from sourceId. Each source hands an object to farseLyricsInfo, which picks one of
 * three layouts to read. These methods share the instance fields, so concurrent searches on one
 * instance would overwrite each other's values.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.res.StringResolver;
import app.net.HttpClient;
import model.Candidate;
import model.MediaItem;

/**
 * 从页面数据中提取媒体地址
 */
public class LyricSearchProvider extends BaseParser {
  /**
   * Set by search; farseLyricsInfo may replace siteName, and sourceId stays null until the
   * page-URL regex matches.
   */
  private String sourceUrl, pageUrl, siteName, sourceId;

  /**
   * Depth-first search that, at each level, compares each key in turn and descends into that key's
   * value before the next key, so it returns the first match in iteration order at any depth.
   * Returns null when nothing matches or an exception occurs.
   */
  private Object findValueByKey(Object json, String key) {
    try {
      if (json instanceof JSONObject) {
        JSONObject object = (JSONObject) json;
        for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
          String name = iterator.next();
          if (TextUtils.equals(name, key))
            return object.get(name);
          else {
            Object targetValue = findValueByKey(object.get(name), key);
            if (targetValue != null) {
              return targetValue;
            }
          }
        }
      } else if (json instanceof JSONArray) {
        JSONArray object = (JSONArray) json;
        for (int i = 0; i < object.length(); i++) {
          Object targetValue = findValueByKey(object.get(i), key);
          if (targetValue != null) {
            return targetValue;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Same traversal as findValueByKey with a fixed resolved key, but a match counts only if its
   * value is a String; a non-String value under that key is still searched into.
   */
  private String findTextValue(Object json) {
    try {
      if (json instanceof JSONObject) {
        JSONObject object = (JSONObject) json;
        for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
          String name = iterator.next();
          if (TextUtils.equals(name, StringResolver.resolve("", ""))) {
            if (object.get(name) instanceof String)
              return object.getString(name);
          }
          String targetValue = findTextValue(object.get(name));
          if (targetValue != null) {
            return targetValue;
          }
        }
      } else if (json instanceof JSONArray) {
        JSONArray object = (JSONArray) json;
        for (int i = 0; i < object.length(); i++) {
          String targetValue = findTextValue(object.get(i));
          if (targetValue != null) {
            return targetValue;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A match needs the resolved key to hold a String URL that contains a resolved marker; the item
   * then takes a fixed 480 and the count and second field from that same object.
   */
  private MediaItem findFirstResult(Object json) {
    try {
      if (json instanceof JSONObject) {
        JSONObject object = (JSONObject) json;
        for (Iterator<String> iterator = object.keys(); iterator.hasNext();) {
          String name = iterator.next();
          if (TextUtils.equals(name, StringResolver.resolve("", ""))) {
            if (object.get(name) instanceof String) {
              String url = object.getString(name);
              if (url.contains(StringResolver.resolve("", ""))) {
                String cover = object.optString(StringResolver.resolve("", ""));
                int count = object.optInt(StringResolver.resolve("", ""));
                return DownloadUtils.newResumableInfo(url, sourceUrl, siteName, 480, count, cover);
              }
            }
          }
          MediaItem object1 = (MediaItem) findFirstResult(object.get(name));
          if (object1 != null) {
            return object1;
          }
        }
      } else if (json instanceof JSONArray) {
        JSONArray object = (JSONArray) json;
        for (int i = 0; i < object.length(); i++) {
          MediaItem object1 = (MediaItem) findFirstResult(object.get(i));
          if (object1 != null) {
            return object1;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 兜底方案：直接请求接口获取信息
   */
  private void fetchFallbackResults(Context context, ArrayList<MediaItem> results) {
    try {
      String host = DownloadUtils.extractHost(pageUrl);
      JSONObject body = new JSONObject();
      JSONObject params = new JSONObject();
      params.put(StringResolver.resolve("", ""), sourceId);
      params.put(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
      params.put(StringResolver.resolve("", ""), true);
      params.put(StringResolver.resolve("", ""), true);
      body.put(StringResolver.resolve("", ""), params);
      body.put(StringResolver.resolve("", ""), new JSONObject());
      String path = pageUrl.substring(host.length())
          + StringResolver.resolve("", "")
          + body;
      String webUrl = host + StringResolver.resolve("", "") + path;
      okhttp3.Request request = new okhttp3.Request.Builder().url(webUrl).build();
      okhttp3.Response response = HttpClient.getClient().newCall(request).execute();
      if (response.isSuccessful()) {
        String json = response.body().string();
        // Reads two nested objects from the reply; if either key is missing, getJSONObject throws
        // and the catch below prints it.
        JSONObject musicInfo = (new JSONObject(json))
            .getJSONObject(StringResolver.resolve("", ""));
        farseLyricsInfo(context, musicInfo.getJSONObject(StringResolver.resolve("", "")), results);
      }
      response.close();
    } catch (Throwable ee) {
      ee.printStackTrace();
    }
  }

  /**
   * 读取音频信息
   */
  private void checkToAdd(JSONObject track, ArrayList<MediaItem> results)
      throws JSONException {
    // Takes the URL first from a nested object, otherwise from a direct String field, and falls
    // back to the numbered variants only when both give an empty string.
    String audioUrl = "";
    if (track.has(StringResolver.resolve("", "")))
      audioUrl = track.getJSONObject(StringResolver.resolve("", ""))
          .optString(StringResolver.resolve("", ""));
    else if (track.has(StringResolver.resolve("", "")))
      audioUrl = track.getString(
          StringResolver.resolve("", ""));
    if (TextUtils.isEmpty(audioUrl)) {
      Iterator<String> keys = track.keys();
      // Keeps the variant with the largest positive size: keys "1" (size 100) and "2" (size 300)
      // pick the URL under "2". Ties keep the earlier key, and sizes of 0 are never chosen.
      int maxSize = 0;
      while (keys.hasNext()) {
        String key = keys.next();
        // 只取以数字 1-9 开头的键
        if (key.charAt(0) > '0' && key.charAt(0) <= '9') {
          // A numbered key whose value is not an object makes this throw, aborting the whole
          // method into the caller's catch.
          JSONObject data = track.getJSONObject(key);
          int size = data.optInt(StringResolver.resolve("", ""));
          if (size > maxSize) {
            maxSize = size;
            audioUrl = data.optString(StringResolver.resolve("", ""));
          }
        }
      }
    }
    if (!TextUtils.isEmpty(audioUrl)) {
      // A default resolved value is replaced by another when the URL contains a resolved marker.
      String cover = StringResolver.resolve("", "");
      if (audioUrl.contains(StringResolver.resolve("", "")))
        cover = StringResolver.resolve("", "");
      MediaItem resumableInfo = DownloadUtils.newDownloadInfo(audioUrl, sourceUrl, 3, cover, siteName);
      resumableInfo.setDirect(true);
      results.add(resumableInfo);
    }
  }

  /**
   * 读取媒体信息
   */
  private void farseLyricsInfo(Context context, JSONObject json, ArrayList<MediaItem> results) {
    try {
      // Replaces the siteName field, so every item created after this, in this and later calls,
      // uses the new name.
      if (json.has(StringResolver.resolve("", "")))
        siteName = json.getString(StringResolver.resolve("", ""));
      else if (json.has(StringResolver.resolve("", ""))) {
        siteName = json.getString(StringResolver.resolve("", ""));
      }
      // Takes whichever of two keys holds a JSONObject, trying the first key first.
      JSONObject voislms = json.opt(StringResolver.resolve("", "")) instanceof JSONObject
          ? json.getJSONObject(StringResolver.resolve("", ""))
          : json.opt(StringResolver.resolve("", "")) instanceof JSONObject
              ? json.getJSONObject(StringResolver.resolve("", ""))
              : null;
      JSONObject sources = json.optJSONObject(StringResolver.resolve("", ""));
      // Branch order: the item list is tried first, then the sources map, then a single track or
      // plain URL.
      if (voislms != null
          && voislms.opt(StringResolver.resolve("", ""))
              instanceof JSONArray) {
        JSONArray JsonList = voislms.getJSONArray(StringResolver.resolve("", ""));
        for (int i = 0; i < JsonList.length(); i++) {
          // 处理单个 json 数据
          JSONObject dataListItem = JsonList.optJSONObject(i);
          // Only the first entry of each item's array is read. A missing array or a null item
          // throws and ends the loop, but items already added stay in the list.
          JSONObject lickInfo = dataListItem.getJSONArray(StringResolver.resolve("", ""))
              .getJSONObject(0);
          // Type 3 under either of two keys gets a nested URL search, type 2 gets a prefix-key
          // text search, and any other value is skipped.
          if (lickInfo.optInt(StringResolver.resolve("", "")) == 3
              || lickInfo.optInt(StringResolver.resolve("", "")) == 3) {
            JSONObject playFirstItemInfo = lickInfo.opt(StringResolver.resolve("", "")) instanceof JSONObject
                ? lickInfo.getJSONObject(StringResolver.resolve("", ""))
                : lickInfo.opt(StringResolver.resolve("", "")) instanceof JSONObject
                    ? lickInfo.getJSONObject(StringResolver.resolve("", ""))
                    : lickInfo.opt(StringResolver.resolve("", "")) instanceof JSONObject
                        ? lickInfo.getJSONObject(StringResolver.resolve("", ""))
                        : null;
            if (playFirstItemInfo != null) {
              MediaItem resumableInfo = findFirstResult(playFirstItemInfo);
              if (resumableInfo != null) {
                results.add(resumableInfo);
              }
            }
          } else if (lickInfo.optInt(StringResolver.resolve("", "")) == 2
              || lickInfo.optInt(StringResolver.resolve("", "")) == 2) {
            // Only the first key with the prefix that yields text adds an item, because of the
            // break.
            for (Iterator<String> iterator = lickInfo.keys();
                iterator.hasNext();) {
              String name = iterator.next();
              if (name != null
                  && name.startsWith(StringResolver.resolve("", ""))) {
                String targetValue = findTextValue(lickInfo.get(name));
                if (targetValue != null) {
                  MediaItem resumableInfo = DownloadUtils.newDownloadInfo(targetValue,
                      sourceUrl, 3,
                      StringResolver.resolve("", ""), siteName);
                  results.add(resumableInfo);
                  break;
                }
              }
            }
          }
        }
      } else if (sources != null) {
        // 常规方案
        parseCandidates(context, sources, results);
        // Backfill happens only when the first result lacks a cover, and then the cover is set on
        // every result.
        if (!results.isEmpty() && TextUtils.isEmpty(results.get(0).getCover())) {
          JSONObject infos = json.optJSONObject(StringResolver.resolve("", ""));
          if (infos != null) {
            String cover = infos.optString(StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(cover)) {
              for (int i = 0; i < results.size(); i++) {
                results.get(i).setCover(cover);
              }
            }
          }
        }
      } else {
        // Used when neither a list nor a sources map exists: first a nested track object, then a
        // plain URL field.
        JSONObject single = json.optJSONObject(StringResolver.resolve("", ""));
        if (single != null)
          checkToAdd(single, results);
        else if (json.has(StringResolver.resolve("", ""))) {
          MediaItem item = DownloadUtils.newDownloadInfo(
              json.getString(StringResolver.resolve("", "")), sourceUrl, 3,
              StringResolver.resolve("", ""), siteName);
          item.setDirect(true);
          results.add(item);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Picks the source object from one of two keys, then walks its entries. The first entry whose
   * URL contains the primary marker is expanded via fetchStreams, and the loop stops once results
   * are non-empty. Entries matching the secondary marker are kept as a backup, and the last such
   * entry wins.
   */
  private void parseCandidates(Context context, JSONObject sources,
      ArrayList<MediaItem> results) throws JSONException {
    JSONObject targetSource = sources.opt(StringResolver.resolve("", "")) instanceof JSONObject
        ? sources.getJSONObject(StringResolver.resolve("", ""))
        : sources.opt(StringResolver.resolve("", "")) instanceof JSONObject
            ? sources.getJSONObject(StringResolver.resolve("", ""))
            : null;
    if (targetSource != null) {
      String bkfile = "", bkaudio = "", audioUrl;
      int bksize = 0;
      for (Iterator<String> iterator = targetSource.keys();
          iterator.hasNext();) {
        String key = iterator.next();
        JSONObject lickInfo = targetSource.optJSONObject(key);
        if (lickInfo != null) {
          audioUrl = lickInfo.optString(StringResolver.resolve("", ""));
          if (!TextUtils.isEmpty(audioUrl) && audioUrl.contains(StringResolver.resolve("", ""))) {
            // 找到一个就直接可以用了
            String audior = lickInfo
                .optString(StringResolver.resolve("", ""));
            int count = lickInfo.optInt(StringResolver.resolve("", ""));
            ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context,
                720, audioUrl, results);
            if (candidates != null) {
              for (Candidate candidate : candidates) {
                if (candidate.getSize() > 0) {
                  MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), sourceUrl,
                      siteName, candidate.getQuality(), count, audior);
                  // The frame rate is set only when positive, and the double is truncated to an
                  // int.
                  if (candidate.getFrameRate() > 0d) {
                    item.setFrameRate((int) candidate.getFrameRate());
                  }
                  item.setCodecs(candidate.getCodecs());
                  results.add(item);
                }
              }
            }
            // If expansion adds nothing, the loop continues to later entries.
            if (!results.isEmpty()) {
              break;
            }
          } else if (!TextUtils.isEmpty(audioUrl)
              && audioUrl.contains(StringResolver.resolve("", ""))) {
            bkfile = audioUrl;
            bkaudio = lickInfo.optString(StringResolver.resolve("", ""));
            bksize = lickInfo.optInt(StringResolver.resolve("", ""));
          }
        }
      }
      // The backup is added, with a fixed 720, only when no stream was produced.
      if (results.isEmpty() && !TextUtils.isEmpty(bkfile)) {
        results.add(DownloadUtils.newResumableInfo(bkfile, sourceUrl, siteName, 720,
            bksize, bkaudio));
      }
    }
  }

  public ArrayList<MediaItem> search(Context context, String siteName, String url,
      String body, String pageUrl) {
    this.sourceUrl = url;
    this.pageUrl = pageUrl;
    this.siteName = siteName;
    ArrayList<MediaItem> results = new ArrayList<MediaItem>();
    // sourceId is the whole match, not a capture group.
    Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(pageUrl);
    if (matcher.find()) {
      sourceId = matcher.group();
      try {
        org.jsoup.nodes.Element script = org.jsoup.Jsoup.parse(body).selectFirst(StringResolver.resolve("", ""));
        if (script != null) {
          JSONObject json = new JSONObject(script.data());
          Object musicInfoObj = findValueByKey(json,
              StringResolver.resolve("", ""));
          // The found value must be an object keyed by sourceId; otherwise this step adds nothing.
          if (musicInfoObj instanceof JSONObject
              && ((JSONObject) musicInfoObj).has(sourceId)) {
            farseLyricsInfo(context, ((JSONObject) musicInfoObj).optJSONObject(sourceId), results);
          }
        }
        // 在页面源码中用正则查找数据
        if (results.isEmpty()) {
          Matcher musicRootMatcher = Pattern
              .compile(StringResolver.resolve("",
                  ""))
              .matcher(body);
          while (musicRootMatcher.find()) {
            // group(1) must be valid JSON; a parse failure jumps to the catch and skips the
            // remaining matches.
            JSONObject json = new JSONObject(musicRootMatcher.group(1));
            if (json.has(StringResolver.resolve("", ""))) {
              farseLyricsInfo(context, json.getJSONObject(
                  StringResolver.resolve("", "")),
                  results);
              if (!results.isEmpty()) {
                break;
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // 兜底方案：直接请求接口
      if (results.isEmpty()) {
        fetchFallbackResults(context, results);
      }
    }
    // Empty when the page URL did not match or all three sources gave nothing.
    return results;
  }

}
