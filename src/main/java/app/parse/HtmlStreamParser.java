/*
 * Builds resumable or direct download entries from a JSON array whose first element describes one
 * media source. The nested details object picks one of three paths: a playlist page scanned with
 * regular expressions, a map of variants that are either direct files or HLS playlists, or a
 * single link that may be a file, an HTML page, or a file checked with a HEAD request. When the
 * single-link path finds nothing, it falls back to variant data in the details object. Every entry
 * gets the configured user agent before the list is returned.
 */
package app.parse;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.DownloadUtils;
import app.config2.FileTypes;
import app.config2.HlsPlaylistParser;
import app.config2.RuleConfig;
import org.jsoup.Jsoup;
import http.HttpRequest;
import http.HttpResponse;
import model.Candidate;
import model.MediaItem;
import app.net.HttpClient;
import app.res.StringResolver;

public class HtmlStreamParser extends BaseParser {

    /**
     * Fetches the page at url and appends entries to the caller's list instead of returning one,
     * so entries added before a failure are kept. URLs that start with a resolved prefix have that
     * prefix removed, and any other URL is appended to baseUrl. A failed response adds nothing,
     * and any Throwable is printed and swallowed.
     */
    private void collectStreams(String referer, String url, String baseUrl, String sourceName, String ticket, int duration,
                                ArrayList<MediaItem> streams) {
        try {

            HttpResponse response = HttpClient.getInstance().newCall(new HttpRequest.HttpRequestBuilder()
                    .url(url).build()).execute();
            if (response.isSuccessful()) {
                String page = response.body().string();
                // Only the first match of this pattern is used; its second group is the URL, and
                // the entry gets a fixed quality of 10.
                Pattern pattern=Pattern.compile(StringResolver.resolve("", ""),Pattern.DOTALL);
                Matcher matcher = pattern.matcher(page);
                if(matcher.find()){
                    String group = matcher.group(2);
                    streams.add(DownloadUtils.newResumableInfo((group.startsWith(StringResolver.resolve("", ""))
                                    ? group.replace(StringResolver.resolve("", ""), "") : baseUrl+ group),
                            referer, sourceName, 10, duration,ticket));
                }
                pattern=Pattern.compile(StringResolver.resolve("", "")
                        ,Pattern.DOTALL);
                matcher = pattern.matcher(page);
                while (matcher.find()){
                    int quality;
                    // A first group that is not a number, such as an empty capture, makes the
                    // quality fall back to 240 rather than dropping the match; the third group
                    // holds the URL.
                    try{quality =Integer.parseInt(matcher.group(1)); } catch (Exception e) {e.printStackTrace();quality =240;}
                    String group = matcher.group(3);
                    streams.add(DownloadUtils.newResumableInfo((group.startsWith(StringResolver.resolve("", ""))
                                    ? group.replace(StringResolver.resolve("", ""), "") : baseUrl+ group),
                            referer, sourceName, quality, duration,ticket));
                }
            }
            response.close();
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * Output depends on which resolved keys the details object carries. Exceptions are caught so
     * that whatever was collected still gets a user agent and is returned. Its return value is the
     * same list that collectStreams and HlsPlaylistParser.fetchStreams append to.
     */
    @Override
    public ArrayList<MediaItem> resolveStreams(Context context, String pageUrl, String referer, String content) {
        ArrayList<MediaItem> streams = new ArrayList<>();
        try {
            // Reads only the first array element and, inside it, the first element of a nested
            // array; further elements are ignored, and an empty array throws into the catch.
            JSONObject entry = new JSONArray(content).getJSONObject(0);
            JSONObject section = entry.getJSONObject(StringResolver.resolve("", ""));
            JSONObject details = section.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0)
                    .getJSONObject(StringResolver.resolve("", ""));
            String sourceName = details.optString(StringResolver.resolve("", ""));
            String ticket = details.optString(StringResolver.resolve("", ""))
                    .replace(StringResolver.resolve("", ""), "");
            String extraUrl;
            int duration;
            // Playlist path: the base URL gets a resolved suffix when it lacks one, so that
            // relative groups found by collectStreams can be appended to it directly.
            if (details.optBoolean(StringResolver.resolve("", ""))) {
                String baseUrl = details.getString(StringResolver.resolve("", ""));
                if (!baseUrl.endsWith(StringResolver.resolve("", ""))) {
                    baseUrl += StringResolver.resolve("", "");
                }
                JSONObject variantGroup = details.getJSONObject(StringResolver.resolve("", ""));
                JSONObject variant = variantGroup.getJSONObject(StringResolver.resolve("", ""));
                String playlistUrl = variant.getString(StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), "");
                // The field is multiplied by 1000 to turn seconds into milliseconds; a missing
                // field gives 0 from optInt, so the duration becomes 0.
                duration = variant.optInt(StringResolver.resolve("", "")) * 1000;
                collectStreams(referer, playlistUrl, baseUrl, sourceName, ticket, duration, streams);
                extraUrl = variant.optString(StringResolver.resolve("", ""))
                        .replace(StringResolver.resolve("", ""), "");
                // The extra URL is added only when no collected entry's URL is a substring of it;
                // for example, a collected "a/b" suppresses an extra "a/b?x". Its quality defaults
                // to 240 when the variant lacks the field.
                if(!TextUtils.isEmpty(extraUrl)) {
                    boolean search=true;
                    for(int index=0; index<streams.size(); index++) {
                        if(extraUrl.contains(streams.get(index).getUrl())) {
                            search=false;
                            break;
                        }
                    }
                    if(search) {
                        streams.add(DownloadUtils.newResumableInfo(extraUrl, referer, sourceName,
                                variant.optInt(StringResolver.resolve("", ""),240), duration, ticket));
                    }
                }
            } else if (details.has(StringResolver.resolve("", ""))) {
                // Variant path: each key of the variants object is visited, and a variant that has
                // neither checked field is skipped silently.
                JSONObject variants = details.getJSONObject(StringResolver.resolve("", ""));
                Iterator<String> keys = variants.keys();
                while (keys.hasNext()) {
                    JSONObject variant = variants.getJSONObject(keys.next());
                    // Direct file variant: the URL comes from the nested object when it has the
                    // inner field, and otherwise from another object in the variant; either way
                    // the entry is a type 3 download marked direct.
                    if (variant.has(StringResolver.resolve("", ""))) {
                        JSONObject nested = variant.getJSONObject(StringResolver.resolve("", ""));
                        MediaItem item;
                        if (nested.has(StringResolver.resolve("", ""))) {
                            item = DownloadUtils.newDownloadInfo(nested.getString(StringResolver.resolve("", ""))
                                    .replace(StringResolver.resolve("", ""), ""), referer, 3,
                                    StringResolver.resolve("", ""), sourceName);
                        } else {
                            item = DownloadUtils.newDownloadInfo(variant.getJSONObject(StringResolver.resolve("", ""))
                                    .getString(StringResolver.resolve("", ""))
                                    .replace(StringResolver.resolve("", ""), ""), referer, 3,
                                    StringResolver.resolve("", ""), sourceName);
                        }
                        item.setDirect(true);
                        streams.add(item);
                    } else if (variant.has(StringResolver.resolve("", ""))) {
                        // HLS variant: the playlist is resolved with 720 as the target quality.
                        // Only candidates whose size is above 0 become entries, with duration 0,
                        // the candidate's label, and its bitrate cast to int.
                        ArrayList<Candidate> candidates = HlsPlaylistParser.fetchStreams(context, 720,
                                variant.getString(StringResolver.resolve("", ""))
                                        .replace(StringResolver.resolve("", ""), ""), streams);
                        if (candidates != null) {
                            for (Candidate candidate : candidates) {
                                if (candidate.getSize() > 0) {
                                    MediaItem item = DownloadUtils.newResumableInfo(candidate.getUrl(), referer, sourceName,
                                            candidate.getQuality(), 0, ticket);
                                    item.setLabel(candidate.getLabel());
                                    item.setBitrate((int) candidate.getBitrate());
                                    streams.add(item);
                                }
                            }
                        }
                    }
                }
            } else {
                // Single-link path: a link with the resolved prefix becomes a direct download
                // unless FileTypes maps its extension to 100. A missing link field throws and
                // skips the fallback below.
                String link = details.getString(StringResolver.resolve("", ""));
                if (link.startsWith(StringResolver.resolve("", ""))
                        && FileTypes.getInstance().typeOf(MimeTypeMap.getFileExtensionFromUrl(link)) != 100) {
                    MediaItem item = DownloadUtils.newDownloadInfo(link, referer, 3,
                            link.contains(StringResolver.resolve("", "")) ? StringResolver.resolve("", "")
                                    : StringResolver.resolve("", ""), sourceName);
                    item.setDirect(true);
                    streams.add(item);
                } else  if(details.get(StringResolver.resolve("", "")) instanceof JSONObject) {
                    // When the resolved field is an object, the link is treated as an HTML page,
                    // and the stream URL is read from it with queryText at quality 720. An empty
                    // result adds nothing.
                    HttpResponse response = HttpClient.getInstance().newCall(new HttpRequest.HttpRequestBuilder()
                            .url(link).build()).execute();
                    if (response.isSuccessful()) {
                        String stream = queryText(context, Jsoup.parse(response.body().string()),
                                StringResolver.resolve("", ""));
                        if (!TextUtils.isEmpty(stream)) {
                            streams.add(DownloadUtils.newResumableInfo(stream, referer, sourceName, 720, 0, ticket));
                        }
                    }
                    response.close();

                }else if(link.startsWith(StringResolver.resolve("", ""))
                        && link.endsWith(StringResolver.resolve("", ""))){
                    try {
                        String fileUrl=link.replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                        // The rewritten URL is probed with HEAD, and the size comes from a header
                        // with a resolved default. A non-numeric header throws inside this inner
                        // try, so only this step is abandoned. A size of 0 or less adds no entry,
                        // and a kept entry carries quality 360 and the size.
                        HttpResponse response = HttpClient.getInstance().newCall(new HttpRequest.HttpRequestBuilder().url(fileUrl).head().build()).execute();
                        if (response.isSuccessful()) {
                            long fileSize=Long.parseLong(response.header(StringResolver.resolve("", ""),
                                    StringResolver.resolve("", "")));
                            if(fileSize>0) {
                                MediaItem info = DownloadUtils.newResumableInfo(fileUrl, referer, sourceName, 360, 0, ticket);
                                info.setFileSize(fileSize);
                                streams.add(info);
                            }
                        }
                        response.close();
                    } catch (Throwable e) { e.printStackTrace();	 }
                }

                // Fallback, used only in the single-link path: an object under the inner key gives
                // a resumable entry at quality 720; otherwise the first array element gives a
                // direct type 3 entry.
                if(streams.isEmpty()){
                    JSONObject variants = details.getJSONObject(StringResolver.resolve("", ""));
                    if(variants.has(StringResolver.resolve("", ""))){
                        streams.add(DownloadUtils.newResumableInfo(variants.getJSONObject(StringResolver.resolve("", ""))
                                        .getString(StringResolver.resolve("", "")), referer, sourceName,
                                720, 0, ticket));
                    }else {
                        MediaItem item = DownloadUtils.newDownloadInfo(variants.getJSONArray(StringResolver.resolve("", "")).getJSONObject(0)
                                .getJSONObject(StringResolver.resolve("", "")).getString(StringResolver.resolve("", ""))
                                .replace(StringResolver.resolve("", ""), ""), referer, 3,
                                StringResolver.resolve("", ""), sourceName);
                        item.setDirect(true);
                        streams.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the catch, so partial results from a failed parse still carry the configured
        // user agent.
        for(int i=0; i<streams.size(); i++) streams.get(i).setUserAgent(RuleConfig.getUserAgent(context));
        return streams;

    }
}
