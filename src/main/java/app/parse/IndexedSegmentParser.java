/*
 * Cuts a playlist URL out of raw page source and expands it into one media item per HLS variant
 * with a positive size. A value read from the page replaces requestUrl when it is present, and a
 * second page value is passed on with every item.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.config2.DownloadUtils;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;
import model.Candidate;
import model.MediaItem;
import app.res.StringResolver;

/**
 * Parser for combining resolved stream entries.
 *
 * <p>Output: {@link MediaItem} list
 */
public class IndexedSegmentParser extends BaseParser {

    @Override
    public ArrayList<MediaItem> parse(Context context, String requestUrl, String originUrl, String data) {
        ArrayList<MediaItem> result = new ArrayList<>();

        try {
            Document document = Jsoup.parse(data);
            String userAgent = queryText(context, document, StringResolver.resolve("", ""));
            if (!TextUtils.isEmpty(userAgent)) {
                requestUrl = userAgent;
            }
            String referer = queryText(context, document, StringResolver.resolve("", ""));

            int start, end;

            // 从页面源码中截取播放列表地址
            if ((start = data.indexOf(StringResolver.resolve("", ""))) > 0) {
                // start moves to the second marker, so the extracted URL begins with that marker's
                // text rather than after it.
                if ((start = data.indexOf(StringResolver.resolve("", ""), start)) > 0) {
                    // The end marker is searched from the second marker onward and is not part of
                    // the URL.
                    if ((end = data.indexOf(StringResolver.resolve("", ""), start)) > 0) {
                        String videoUrl = data.substring(start, end);

                        String host = DownloadUtils.extractHost(originUrl);
                        String userAgent2 = RuleConfig.getUserAgent(context);
                        // The fetch gets the host of originUrl, originUrl itself and the rule user
                        // agent.
                        ArrayList<Candidate> hlsStreams = HlsPlaylistParser.fetchStreamsWithHeaders(context, videoUrl, originUrl, userAgent2, host);
                        if (hlsStreams != null) {
                            for (Candidate c : hlsStreams) {
                                // Variants that report a size of 0 or less are skipped.
                                if (c.getSize() > 0) {
                                    MediaItem item = DownloadUtils.newResumableInfo(c.getUrl(), originUrl, requestUrl, c.getQuality(), (int) c.getBitrate(), referer);
                                    item.setLabel(c.getLabel());
                                    result.add(item);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A failure in the stream fetch or item building leaves the result as it was at that
            // point.
            e.printStackTrace();
        }
        return result;
    }
}
