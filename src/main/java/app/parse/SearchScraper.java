package app.parse;

import android.content.Context;
import android.text.TextUtils;

import app.config2.DownloadUtils;
import app.config2.RuleConfig;
import app.config2.StreamListBuilder;
import app.res.StringResolver;
import app.net.HttpClient;
import model.MediaItem;
import app.report.ErrorReporter;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import http.HttpRequest;
import http.HttpResponse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchScraper extends BaseParser {

    private String referer;
    private String sourceName;

    public ArrayList<MediaItem> parseHtml(Context context, String sourceName, String referer, String html) {

        ArrayList<MediaItem> items = new ArrayList<>();
        this.referer = referer;

        try {
            Document doc = Jsoup.parse(html);
            String sourceTitle = doc.title();
            if (!TextUtils.isEmpty(sourceTitle)) {
                this.sourceName = sourceTitle;
            } else {
                this.sourceName = sourceName;
            }
            String link;
            for (Element iframe : doc.select(StringResolver.decode("", ""))) {
                if (iframe != null && iframe.hasAttr(StringResolver.decode("", ""))) {
                    link = iframe.attr(StringResolver.decode("", ""));
                    if (!TextUtils.isEmpty(link) && link.contains(StringResolver.decode("", ""))) {
                        return fetchItems(context, StreamListBuilder.withDefaultPrefix(link));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }

        return items;
    }

    private ArrayList<MediaItem> fetchItems(Context context, String embedUrl) {

        ArrayList<MediaItem> items = new ArrayList<>();

        try {
            HttpRequest embedRequest = new HttpRequest.HttpRequestBuilder()
                    .url(embedUrl)
                    .header(StringResolver.decode("", ""), RuleConfig.getUserAgent(context))
                    .header(StringResolver.decode("", ""), referer)
                    .build();
            HttpResponse embedResponse = HttpClient.getInstance().newCall(embedRequest).execute();
            if (embedResponse.isSuccessful()) {

                String sourceResult = embedResponse.body().string();
                String coverSrc = "";

                Pattern s0 = Pattern.compile(StringResolver.decode("", ""));
                Matcher m0 = s0.matcher(sourceResult);
                if (m0.find()) {
                    String cover = m0.group(1);
                    coverSrc = StreamListBuilder.withDefaultPrefix(cover);
                }

                Pattern s1 = Pattern.compile(StringResolver.decode("", ""));
                Matcher m1 = s1.matcher(sourceResult);
                String src, quality;
                long duration;
                MediaItem item;
                while (m1.find()) {
                    src = StreamListBuilder.withDefaultPrefix(m1.group(1));
                    quality = m1.group(2);
                    if (quality.contains(StringResolver.decode("", ""))) {
                        duration = 2160;
                    } else if (quality.contains(StringResolver.decode("", ""))) {
                        String h = quality.substring(0, quality.indexOf(StringResolver.decode("", "")));
                        duration = MediaItem.parseQuality(h);
                    } else {
                        duration = 240;
                    }
                    item = DownloadUtils.newResumableInfo(src, referer, sourceName, (int) duration, 0, coverSrc);
                    item.setPageUrl(embedUrl);
                    items.add(item);
                }
            }
            embedResponse.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return items;
    }

}
