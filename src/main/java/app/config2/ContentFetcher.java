/*
 * Works out the download size of a MediaItem on a background thread and reports it through
 * DownloadCallbacks.listener. schedule either reports an already positive size at once or sets the
 * size to -1 and posts dispatch to the shared TaskExecutor pool. dispatch sends items whose isHead
 * is true to fetchHeaders, which estimates a total from one request built from a MediaPlaylist,
 * and all others to fetchAndCache, which reads the size and content type from a direct request.
 * When the content type matches either of two resolved values, fetchAndCache also asks
 * HlsPlaylistParser for streams and adds each one with a positive value to DownloadStore as a new
 * item.
 */
package app.config2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

import app.res.StringResolver;
import app.playlist.MediaPlaylist;
import app.net.HttpClient;
import model.Candidate;
import model.MediaItem;
import download.DownloadCallbacks;
import http.HttpRequest;
import http.HttpResponse;

public class ContentFetcher {

    /**
     * Runs on a pool thread, and the branch depends only on isHead.
     */
    private void dispatch(MediaItem info, Context context) {
        if (info.isHead()) fetchHeaders(context, info);
        else fetchAndCache(context, info);
    }

    private void fetchHeaders(Context context, MediaItem info) {
        try {
            MediaPlaylist playlist = new MediaPlaylist(info.getUrl());
            int seconds = playlist.getValue();
            // A zero count gives no estimate, so the item keeps the size that schedule set.
            if (seconds == 0) return;
            // Alternate playlists halve the count (10 becomes 5) and probe the primary URL; the
            // others keep the full count and probe the fallback URL.
            if (playlist.isAlternate()) seconds = seconds / 2;
            String url = playlist.isAlternate() ? playlist.getPrimaryUrl() : playlist.getFallbackUrl();
            if (TextUtils.isEmpty(url)) return;

            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .url(url)
                    .header(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            // The Referer value is sent only when it is non-empty and differs from one resolved
            // value.
            if (!TextUtils.isEmpty(info.getReferer()) && !info.getReferer().equals(StringResolver.resolve("", "")))
                builder = builder.header(StringResolver.resolve("", ""), info.getReferer());
            if (!TextUtils.isEmpty(info.getUserAgent())) builder = builder.header(StringResolver.resolve("", ""), info.getUserAgent());
            if (!TextUtils.isEmpty(info.getCookie())) builder = builder.header(StringResolver.resolve("", ""), info.getCookie());
            // HlsPlaylistParser.userAgent is shared static state; when it is set, one more header
            // follows the item's own headers.
            if (!TextUtils.isEmpty(HlsPlaylistParser.userAgent))
                builder = builder.header(StringResolver.resolve("", ""), HlsPlaylistParser.userAgent);
            HttpRequest request = builder.build();

            // API 29 and above uses HttpClient.create, and older releases use createLegacy.
            HttpResponse response = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? HttpClient.create().newCall(request).execute()
                    : HttpClient.createLegacy().newCall(request).execute();
            if (response.isSuccessful()) {
                String range = response.header(StringResolver.resolve("", ""));
                if (TextUtils.isEmpty(range)) {
                    // A missing header only flags the size as unknown, and the listener is not
                    // called here.
                    info.setSizeUnknown(true);
                } else {
                    // Scale the number after '/' by the count plus a fifth
                    long size = Long.parseLong(range.substring(range.indexOf('/') + 1));
                    // With a header of "x/2000000" and seconds of 10, the size is 2000000 * (10 +
                    // 2) = 24000000; integer division means counts below 5 add no extra fifth.
                    info.setFileSize(size * (seconds + seconds / 5));
                    if (DownloadCallbacks.listener != null) DownloadCallbacks.listener.onUpdate(info);
                }
            }
            response.close();
        } catch (Throwable ignore) {
            // Any failure, including a header that does not parse as a number, is only printed,
            // and the size keeps its earlier value.
            ignore.printStackTrace();
        }
    }

    private void fetchAndCache(Context context, MediaItem info) {
        // The flag is acted on only after the finally block, so the stream lookup runs once the
        // probe response is finished and the size is settled.
        boolean shouldScan = false;
        try {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .url(info.getUrl())
                    .configure();
            if (!TextUtils.isEmpty(info.getReferer()) && !info.getReferer().equals(StringResolver.resolve("", "")))
                builder = builder.header(StringResolver.resolve("", ""), info.getReferer());
            if (!TextUtils.isEmpty(info.getUserAgent()))
                builder = builder.header(StringResolver.resolve("", ""), info.getUserAgent());
            HttpRequest request = builder.build();

            HttpResponse response = HttpClient.create().newCall(request).execute();
            if (response.isSuccessful()) {
                // Long.parseLong throws on a missing or non-numeric value, and the catch below
                // absorbs it; a result of 0 triggers a second lookup.
                long size = Long.parseLong(response.headerValue(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                if (size == 0) size = Long.parseLong(response.headerValue(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                // Only a positive size is stored and reported.
                if (size > 0) {
                    info.setFileSize(size);
                    if (DownloadCallbacks.listener != null) DownloadCallbacks.listener.onUpdate(info);
                }
                String type = response.header(StringResolver.resolve("", ""));
                if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase(StringResolver.resolve("", "")) || type.equalsIgnoreCase(StringResolver.resolve("", "")))) shouldScan = true;
            }
            response.close();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        } finally {
            // schedule set -1 before posting this task, so if the probe stored nothing, the
            // finally block turns the marker into 0 and reports that value instead.
            if (info.getSize() < 0) {
                info.setFileSize(0);
                if (DownloadCallbacks.listener != null) DownloadCallbacks.listener.onUpdate(info);
            }
        }

        if (shouldScan) {
            ArrayList<Candidate> streams = HlsPlaylistParser.fetchStreamsWithHeaders(context, info.getUrl(), info.getReferer(), info.getUserAgent(), info.getCookie());
            if (streams != null) {
                for (Candidate s : streams) {
                    // Only candidates with a positive getValue become new items, each taking the
                    // parent's title and extra, the candidate's quality and the candidate's name
                    // as its file name.
                    if (s.getValue() > 0) {
                        MediaItem sub = DownloadUtils.newResumableInfo(s.getUrl(), info.getTitle(), info.getExtra(), s.getQuality(), 0, "");
                        sub.setFileName(s.getName());
                        DownloadStore.getInstance().addIfAbsent(context, sub);
                    }
                }
            }
        }
    }

    /**
     * A null item is ignored, and a known positive size is reported right away on the caller's
     * thread without any network work.
     */
    public void schedule(Context context, MediaItem info) {
        if (info == null) return;
        if (info.getSize() > 0) {
            if (DownloadCallbacks.listener != null) DownloadCallbacks.listener.onUpdate(info);
            return;
        }
        info.setFileSize(-1);
        TaskExecutor.getInstance().post(() -> dispatch(info, context));
    }
}
