/*
 * Builds candidate items from a page, probes the first one with a GET and picks the output by the
 * response's content type. Either of two playlist types expands the response URL into one item per
 * HLS variant with a positive size. A third type returns all built items, with the first updated
 * with the response URL and, when positive, its length. Any other type or a failed response gives
 * an empty list.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import app.config2.StreamListBuilder;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import http.HttpRequest;
import http.HttpResponse;
import org.jsoup.Jsoup;
import model.Candidate;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;

/**
 * Parser for redirect target content.
 *
 * <p>Output: {@link MediaItem} list
 */
public class RedirectParser extends BaseParser {

    @Override
    public ArrayList<MediaItem> parse(Context context, String requestUrl, String originUrl, String data) {
        ArrayList<MediaItem> result = new ArrayList<>();

        try {
            Document document = Jsoup.parse(data);
            String userAgent = queryText(context, document, StringResolver.resolve("", ""));
            if (TextUtils.isEmpty(userAgent)) {
                // When the page yields no value, the document's base URI is tried before
                // requestUrl is kept.
                userAgent = document.baseUri();
            }
            if (!TextUtils.isEmpty(userAgent)) {
                requestUrl = userAgent;
            }
            String referer = queryText(context, document, StringResolver.resolve("", ""));

            // primaryValue goes through up to three sources in order, each used only while the
            // value is still empty or lacks the required prefix: the queried page text, an
            // attribute of the first matching element, then StreamListBuilder's secondary value.
            String primaryValue = referer;
            if (TextUtils.isEmpty(primaryValue) || !primaryValue.startsWith(StringResolver.resolve("", ""))) {
                Element videoUrlCell = document.select(StringResolver.resolve("", "")).first();
                if (videoUrlCell != null && videoUrlCell.hasAttr(StringResolver.resolve("", ""))) {
                    primaryValue = videoUrlCell.attr(StringResolver.resolve("", ""));
                }
            }
            if (TextUtils.isEmpty(primaryValue) || !primaryValue.startsWith(StringResolver.resolve("", ""))) {
                // The secondary value is taken without a further prefix check.
                primaryValue = StreamListBuilder.getSecondaryValue(context, document, StringResolver.resolve("", ""));
            }
            String delayValue = queryText(context, document, StringResolver.resolve("", ""));

            // queryDelay turns the queried text into the delay that buildItems receives.
            int delay = queryDelay(context, delayValue);

            ArrayList<MediaItem> resumableInfoList = buildItems(originUrl, data, requestUrl, delay, primaryValue);
            if (!resumableInfoList.isEmpty()) {
                // 请求第一个地址，按响应类型处理
                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .url(resumableInfoList.get(0).getUrl())
                        .get()
                        .header(StringResolver.resolve("", ""), originUrl)
                        .header(StringResolver.resolve("", ""), RuleConfig.getUserAgent(context))
                        .build();

                HttpResponse response = HttpClient.getInstance().newCall(request).execute();
                if (response.isSuccessful()) {
                    // finalUrl is the URL of the request this response belongs to, which may
                    // differ from the first item's URL.
                    String finalUrl = response.request().url().toString();
                    String contentType = response.header(StringResolver.resolve("", ""));
                    if (TextUtils.equals(contentType, StringResolver.resolve("", "")) || TextUtils.equals(contentType, StringResolver.resolve("", ""))) {
                        String userAgent2 = RuleConfig.getUserAgent(context);
                        ArrayList<Candidate> hlsStreams = HlsPlaylistParser.fetchStreamsWithHeaders(context, finalUrl, originUrl, userAgent2, "");
                        if (hlsStreams != null) {
                            for (Candidate c : hlsStreams) {
                                if (c.getSize() > 0) {
                                    MediaItem item = DownloadUtils.newResumableInfo(c.getUrl(), originUrl, requestUrl, c.getQuality(), 0, primaryValue);
                                    item.setLabel(c.getLabel());
                                    // The variant bitrate is set separately, cast to int, while
                                    // the item itself is built with 0 in that argument slot.
                                    item.setBitrate((int) c.getBitrate());
                                    result.add(item);
                                }
                            }
                        }
                    } else if (TextUtils.equals(contentType, StringResolver.resolve("", ""))) {
                        resumableInfoList.get(0).setFinalUrl(finalUrl);
                        // The header falls back to a default value; a non-numeric value makes
                        // parseLong throw, and then none of the built items are added.
                        String strLength = response.header(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                        long length = Long.parseLong(strLength);
                        if (length > 0) {
                            resumableInfoList.get(0).setFileSize(length);
                        }
                        // All built items are added, not only the probed first one, which alone
                        // carries finalUrl and the size.
                        result.addAll(resumableInfoList);
                    }
                }
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
