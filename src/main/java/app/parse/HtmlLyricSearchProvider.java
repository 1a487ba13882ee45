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
      z8.A_2 request = new z8.A_2.a_2().m(pageUrl).b();
      z8.y_2 client = new z8.y_2.a_2().e(30L, TimeUnit.SECONDS)
          .O(30L, TimeUnit.SECONDS)
          .R(30L, TimeUnit.SECONDS)
          .f(new WebViewCookieJar()).P(true)
          .h(false)
          .c();
      z8.C_2 response = client.b(request).a();
      if (response.S()) {
        String body = response.x(
            StringResolver.resolve("", ""));
        if (body != null && body.contains(StringResolver.resolve("", ""))
            && body.contains(StringResolver.resolve("", ""))) {
          ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720,
              body.substring(body.indexOf(StringResolver.resolve("", "")) + 1), results);
          if (candidates != null) {
            for (Candidate candidate : candidates) {
              if (candidate.getBandwidth() > 0) {
                MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), url, siteName,
                    candidate.getHeight(), 0, qqList);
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
    return results;
  }

  /**
   * 解析页面，查找播放页面地址
   */
  public ArrayList<MediaItem> search(Context context, String siteName,
      String url, String body) {
    ArrayList<MediaItem> results = new ArrayList<MediaItem>();
    try {
      Z8.g_2 document = W8.a_2.a(body);
      String targetUrl = "";
      String qqList = queryText(context, document, StringResolver.resolve("", ""));
      for (Z8.i_2 element : document
          .l0(StringResolver.resolve("", ""))) {
        if (element == null) {
          continue;
        }
        if (element.r(StringResolver.resolve("", ""))) {
          targetUrl = element.e(StringResolver.resolve("", ""));
          if (targetUrl.contains(StringResolver.resolve("", ""))) {
            return fetchAndAddResults(context, url, targetUrl, siteName, qqList, results);
          }
        }
      }
      return results;// 到这里就没有了
    } catch (Exception e) {
      e.printStackTrace();
    }
    return results;
  }
}
