/*
 * Parses an HTML page with jsoup, takes the first element from a resolved selector whose resolved
 * attribute contains a resolved marker, and requests that attribute's URL without following
 * redirects. When the reply is a redirect whose resolved header contains two resolved markers, the
 * text after the first marker goes to HlsPlaylistParser.fetchStreams with a 720 setting. Each
 * returned candidate with a positive size becomes a MediaItem in the shared results list.
 * Exceptions in either method are printed, and whatever results exist are returned.
 */
package app.parse;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.res.StringResolver;
import cookie.WebViewCookieJar;
import model.Candidate;
import model.MediaItem;

/**
 * 从 Html 页面提取媒体地址
 */
public class HtmlLyricSearchProvider extends BaseParser {

  /**
   * 请求播放页面，从响应中提取播放列表地址
   */
  private ArrayList<MediaItem> fetchAndAddResults(Context context, String url,
      String pageUrl, String siteName, String qqList, ArrayList<MediaItem> results) {
    try {
      okhttp3.Request request = new okhttp3.Request.Builder().url(pageUrl).build();
      // Redirect following is off so that a redirect reply reaches the isRedirect check; with it
      // on, the client would fetch the target and isRedirect would be false.
      okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS)
          .readTimeout(30L, TimeUnit.SECONDS)
          .writeTimeout(30L, TimeUnit.SECONDS)
          .cookieJar(new WebViewCookieJar()).retryOnConnectionFailure(true)
          .followRedirects(false)
          .build();
      okhttp3.Response response = client.newCall(request).execute();
      if (response.isRedirect()) {
        String body = response.header(
            StringResolver.resolve("", ""));
        if (body != null && body.contains(StringResolver.resolve("", ""))
            && body.contains(StringResolver.resolve("", ""))) {
          ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720,
              body.substring(body.indexOf(StringResolver.resolve("", "")) + 1), results);
          if (candidates != null) {
            for (Candidate candidate : candidates) {
              // Candidates with a size of zero or less are skipped.
              if (candidate.getSize() > 0) {
                MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), url, siteName,
                    candidate.getQuality(), 0, qqList);
                item.setCodecs(candidate.getCodecs());
                results.add(item);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns the list it was given, unchanged if the request failed or was not a matching
    // redirect.
    return results;
  }

  /**
   * 解析页面，查找播放页面地址
   */
  public ArrayList<MediaItem> search(Context context, String siteName,
      String url, String body) {
    ArrayList<MediaItem> results = new ArrayList<MediaItem>();
    try {
      org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(body);
      String targetUrl = "";
      String qqList = queryText(context, document, StringResolver.resolve("", ""));
      for (org.jsoup.nodes.Element element : document
          .select(StringResolver.resolve("", ""))) {
        if (element == null) {
          continue;
        }
        if (element.hasAttr(StringResolver.resolve("", ""))) {
          targetUrl = element.attr(StringResolver.resolve("", ""));
          if (targetUrl.contains(StringResolver.resolve("", ""))) {
            // Only the first matching element is followed: this returns, so later elements are
            // never visited.
            return fetchAndAddResults(context, url, targetUrl, siteName, qqList, results);
          }
        }
      }
      // Reached only when no element matched, so the list is empty.
      return results;// 到这里就没有了
    } catch (Exception e) {
      e.printStackTrace();
    }
    return results;
  }
}
