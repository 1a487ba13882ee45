/*
 * Turns an HLS-style playlist fetched over OkHttp into Candidate objects that hold segment URLs,
 * total duration and key data. parseStreams fetches the top-level playlist, checks its first line,
 * and derives host and base URLs from the final request URL. It then walks the lines: segment tags
 * feed URLs into the current candidate through handleSegmentLine, and variant or rendition tags
 * make fetchAndParseStream fetch a child playlist and run parseSegmentEntries on it. Key tags make
 * fetchBytesAsHex download the key bytes as hex. The static fields are shared by every call:
 * userAgent is added to each request, and unusablePrefix is written when a playlist is rejected
 * and read to skip later URLs.
 */
package app.config2;

import okhttp3.Request;
import okhttp3.Response;
import model.Candidate;
import model.MediaItem;
import app.net.HttpClient;
import app.report.ErrorReporter;
import app.res.StringResolver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsPlaylistParser {
    /**
     * Null until parseStreams rejects a playlist; it then holds that URL up to its last '/', and
     * later parseStreams calls compare new URLs against it.
     */
    private static String unusablePrefix = null;
    public static String referer;
    /**
     * When non-empty, sent as an extra header on every request built in this class.
     */
    public static String userAgent;

    /**
     * Splits the byte into its high and low nibble and maps each to a lowercase hex digit; masking
     * with 15 drops sign extension, so byte -1 gives "ff" rather than a negative digit.
     */
    private static String toHexPair(byte b) {
        char[] chars = new char[2];
        chars[0] = Character.forDigit((b >> 4) & 15, 16);
        chars[1] = Character.forDigit(b & 15, 16);
        return new String(chars);
    }

    /**
     * Emits two characters per byte, so the result is twice the input length; an empty array gives
     * "".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(toHexPair(b));
        }
        return sb.toString();
    }

    /**
     * GETs the URL with the optional headers and returns the body bytes as hex; a non-success
     * status or any throwable gives "". The key tags in the two parsers use it to load key bytes.
     */
    public static String fetchBytesAsHex(Context context, String url, String firstHeader, String secondHeader, String thirdHeader) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(firstHeader)) {
                builder.addHeader(StringResolver.resolve("", ""), firstHeader);
            }
            if (!TextUtils.isEmpty(secondHeader)) {
                builder.addHeader(StringResolver.resolve("", ""), secondHeader);
            }
            if (!TextUtils.isEmpty(thirdHeader)) {
                builder.addHeader(StringResolver.resolve("", ""), thirdHeader);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader(StringResolver.resolve("", ""), userAgent);
            }
            // Uses the default client on every SDK level, unlike the playlist fetches, which pick
            // the client by Android version.
            Response response = HttpClient.getClient().newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                return toHexString(response.body().bytes());
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the path unchanged when it starts with the first resolved prefix, joins it to
     * hostUrl when it starts with the second, and otherwise joins it to baseUrl.
     */
    public static String resolveUrl(String path, String hostUrl, String baseUrl) {
        if (path.startsWith(StringResolver.resolve("", ""))) return path;
        return path.startsWith(StringResolver.resolve("", "")) ? hostUrl + path : baseUrl + path;
    }

    /**
     * The first pattern's group 1 is read as an integer. A result below 120, which also covers no
     * match or a parse failure leaving 0, falls back to the second pattern's group 2 via
     * MediaItem.parseQuality. For example, a first match of "90" triggers the fallback, and if
     * that finds nothing, 90 is returned. Only a final 0 becomes the default 1080.
     */
    public static int parseQuality(String line) {
        int quality = 0;
        try {
            Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(line);
            if (matcher.find()) {
                try {
                    quality = Integer.parseInt(matcher.group(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (quality < 120) {
                Matcher matcher2 = Pattern.compile(StringResolver.resolve("", "")).matcher(line);
                if (matcher2.find()) {
                    quality = MediaItem.parseQuality(matcher2.group(2));
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (quality == 0) return 1080;
        return quality;
    }

    /**
     * Same as parseStreams with all three extra headers empty, so none of them is added.
     */
    public static ArrayList<Candidate> fetchStreams(Context context, int quality, String url, ArrayList<MediaItem> existing) {
        return parseStreams(context, quality, url, existing, "", "", "");
    }

    /**
     * Returns every usable candidate found: one per fetched variant or rendition with segments,
     * plus, last, the top-level candidate if the playlist itself listed segments. Items in
     * existing suppress variants of equal quality. Any failure returns what was gathered so far.
     */
    public static ArrayList<Candidate> parseStreams(Context context, int quality, String url, ArrayList<MediaItem> existing,
            String firstHeader, String secondHeader, String thirdHeader) {
        ArrayList<Candidate> candidates = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return candidates;
        }
        // Skip URLs that mostly match a prefix already known to yield no usable playlist
        if (!TextUtils.isEmpty(unusablePrefix) && url.length() > unusablePrefix.length()) {
            // Compares position by position over the prefix length; the length check above keeps
            // charAt in range. A URL is skipped when fewer than a third of the positions differ:
            // with a 30-character prefix, 9 mismatches is below 10, so the URL is skipped.
            int cnt = 0;
            for (int j = 0; j < unusablePrefix.length(); j++) {
                if (unusablePrefix.charAt(j) != url.charAt(j)) {
                    cnt++;
                }
            }
            if (cnt < unusablePrefix.length() / 3) {
                return candidates;
            }
        }
        // Collects segments listed directly in this playlist, tagged with the caller's quality.
        Candidate candidate = new Candidate();
        candidate.setQuality(quality);
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (!TextUtils.isEmpty(firstHeader)) {
                builder.addHeader(StringResolver.resolve("", ""), firstHeader);
            }
            if (!TextUtils.isEmpty(secondHeader)) {
                builder.addHeader(StringResolver.resolve("", ""), secondHeader);
            }
            if (!TextUtils.isEmpty(thirdHeader)) {
                builder.addHeader(StringResolver.resolve("", ""), thirdHeader);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader(StringResolver.resolve("", ""), userAgent);
            }
            // Remembered so that child playlist requests in fetchAndParseStream repeat the same
            // extra header.
            boolean extraHeader = false;
            if (url.contains(StringResolver.resolve("", ""))) {
                builder.addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                extraHeader = true;
            }
            Request request = builder.build();
            // Below Android Q (API 29) the legacy client is used.
            Response response = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? HttpClient.getLegacyClient().newCall(request).execute()
                    : HttpClient.getClient().newCall(request).execute();
            // Key data gathered here is attached only to the top-level candidate.
            String keyHex = "";
            String keyIv;
            if (response.isSuccessful()) {
                try {
                    // A value that cannot be parsed as a long is caught and parsing continues.
                    String header = response.header(StringResolver.resolve("", ""));
                    // Give up when the reported size exceeds 3 MiB
                    if (header != null && Long.parseLong(header) > 3145728) {
                        response.close();
                        return candidates;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String playlist = response.body().string();
                BufferedReader reader = new BufferedReader(new StringReader(playlist));
                String line = reader.readLine();
                // The first line must match the resolved marker, ignoring case; otherwise nothing
                // is parsed.
                if (TextUtils.isEmpty(line) || !line.equalsIgnoreCase(StringResolver.resolve("", ""))) {
                    response.close();
                    return candidates;
                }
                // Taken from the response's request so that a redirect target, not the requested
                // URL, anchors relative paths. The base keeps the path up to its last '/', after
                // any query is cut off, so "h/a/b/list?x=1" gives "h/a/b/".
                String finalUrl = response.request().url().toString();
                String hostUrl = DownloadUtils.extractHost(finalUrl);
                int queryStart = finalUrl.indexOf('?');
                String baseUrl;
                if (queryStart > 0) {
                    String path = finalUrl.substring(0, queryStart);
                    baseUrl = path.substring(0, path.lastIndexOf('/') + 1);
                } else {
                    baseUrl = finalUrl.substring(0, finalUrl.lastIndexOf('/') + 1);
                }
                // A playlist containing the first marker but not the second, from a URL lacking
                // the resolved prefix, is rejected and its path recorded in unusablePrefix.
                if (playlist.contains(StringResolver.resolve("", ""))
                        && !playlist.contains(StringResolver.resolve("", ""))
                        && !url.startsWith(StringResolver.resolve("", ""))) {
                    unusablePrefix = url.substring(0, url.lastIndexOf('/'));
                    response.close();
                    return candidates;
                }
                // Set to 1 after the first rendition entry that yields segments, so later
                // rendition entries are ignored.
                int variantAdded = 0;
                String mapUrl = "";
                keyHex = "";
                keyIv = "";
                // Sum of per-segment seconds, converted to milliseconds after the loop.
                double duration = 0.0d;
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.startsWith(StringResolver.resolve("", ""))) {
                        // Drops the first 16 characters and the last one to keep the map URL,
                        // which handleSegmentLine then adds before the next segment.
                        mapUrl = line.substring(16, line.length() - 1);
                        candidate.setHasMap(true);
                        continue;
                    }
                    if (line.startsWith(StringResolver.resolve("", ""))) {
                        // When handleSegmentLine returns true, one more line is read and resolved
                        // by the same prefix rules as resolveUrl.
                        if (handleSegmentLine(mapUrl, reader.readLine(), hostUrl, baseUrl, candidate)) {
                            String next = reader.readLine();
                            if (next.startsWith(StringResolver.resolve("", ""))) {
                                candidate.addUrl(next);
                            } else if (next.startsWith(StringResolver.resolve("", ""))) {
                                candidate.addUrl(hostUrl + next);
                            } else if (!next.startsWith(StringResolver.resolve("", ""))) {
                                candidate.addUrl(baseUrl + next);
                            }
                        }
                        try {
                            // The seconds sit between index 8 and the first comma: a line of an
                            // 8-character tag followed by "6.006," adds 6.006.
                            duration += Double.parseDouble(line.substring(8, line.indexOf(',')));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        if (line.startsWith(StringResolver.resolve("", ""))) {
                            // The loop ends either on an existing item of the same quality,
                            // skipping the variant, or when the iterator runs out, fetching it.
                            // With existing qualities 360 and 250 and a stream of 720, the next
                            // line is fetched as the variant URL. When the variant is skipped, its
                            // URL line is left for the main loop.
                            int streamQuality = parseQuality(line);
                            Iterator<MediaItem> it = existing.iterator();
                            // Fetch the variant only when no listed item already has its quality
                            do {
                                if (!it.hasNext()) {
                                    Candidate variant = new Candidate();
                                    variant.setQuality(streamQuality);
                                    fetchAndParseStream(context, resolveUrl(reader.readLine(), hostUrl, baseUrl), variant,
                                            firstHeader, secondHeader, thirdHeader, extraHeader);
                                    if (variant.getSegmentCount() > 0) {
                                        candidates.add(variant);
                                    }
                                    break;
                                }
                            } while (it.next().getQuality() != streamQuality);
                            continue;
                        }
                        if (line.startsWith(StringResolver.resolve("", ""))) {
                            // Every key line is reported together with the playlist URL before it
                            // is parsed.
                            ErrorReporter.getInstance().report(context, StringResolver.resolve("", "") + url);
                            Matcher matcher3 = Pattern.compile(StringResolver.resolve("", "")).matcher(line);
                            if (matcher3.find()) {
                                String group = matcher3.group(1);
                                // Group 1 equal to the first resolved value is ignored; equal to
                                // the second, the key and IV are loaded; any other value ends
                                // parsing and returns the variants gathered so far.
                                if (group == null || !group.equals(StringResolver.resolve("", ""))) {
                                    if (group == null || !group.equals(StringResolver.resolve("", ""))) {
                                        response.close();
                                        return candidates;
                                    }
                                    String group2 = matcher3.group(2);
                                    if (group2 != null && !group2.isEmpty()) {
                                        keyHex = fetchBytesAsHex(context, resolveUrl(group2, hostUrl, baseUrl), firstHeader, secondHeader, thirdHeader);
                                    }
                                    String group3 = matcher3.group(3);
                                    if (group3 != null && !group3.isEmpty()) {
                                        // The IV is the text that starts three characters after
                                        // the resolved marker begins.
                                        keyIv = group3.substring(group3.indexOf(StringResolver.resolve("", "")) + 3);
                                    }
                                }
                            }
                        } else if (line.equals(StringResolver.resolve("", ""))) {
                            candidate.setHasMap(true);
                        } else if (line.startsWith(StringResolver.resolve("", ""))
                                && line.contains(StringResolver.resolve("", "")) && variantAdded == 0) {
                            // The rendition URI runs from five characters past the start marker to
                            // the next end marker; such candidates get the fixed quality 10.
                            int start = line.indexOf(StringResolver.resolve("", ""));
                            if (start > 0) {
                                String end = StringResolver.resolve("", "");
                                start += 5;
                                String resolvedUrl = resolveUrl(line.substring(start, line.indexOf(end, start)), hostUrl, baseUrl);
                                Candidate candidate2 = new Candidate();
                                candidate2.setQuality(10);
                                fetchAndParseStream(context, resolvedUrl, candidate2, firstHeader, secondHeader, thirdHeader, extraHeader);
                                if (candidate2.getSegmentCount() > 0) {
                                    candidates.add(candidate2);
                                    variantAdded = 1;
                                }
                            }
                        }
                    }
                }
                // An existing duration on the candidate is kept; otherwise seconds become
                // milliseconds, so three 4.0 s segments give 12000.
                if (candidate.getDuration() == 0.0d && duration > 0.0d) {
                    candidate.setDuration(1000.0d * duration);
                }
            } else {
                keyIv = "";
            }
            // Added after any variants, so it comes last in the list, and only when segments were
            // found.
            if (candidate.getSegmentCount() > 0) {
                candidate.setKeyInfo(keyHex, keyIv);
                candidate.setSourceUrl(url);
                candidates.add(candidate);
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return candidates;
    }

    public static ArrayList<Candidate> fetchStreamsWithHeaders(Context context, String url, String firstHeader, String secondHeader, String thirdHeader) {
        return parseStreams(context, 720, url, new ArrayList<>(), firstHeader, secondHeader, thirdHeader);
    }

    /**
     * Runs the same segment and key handling as parseStreams on one already-fetched playlist,
     * filling the given candidate, without following variants. A wrong first line or the rejected
     * marker combination leaves the candidate untouched.
     */
    public static void parseSegmentEntries(Context context, String playlist, Candidate candidate, String hostUrl, String baseUrl,
            String firstHeader, String secondHeader, String thirdHeader) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(playlist));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line) && line.equalsIgnoreCase(StringResolver.resolve("", ""))) {
                if (playlist.contains(StringResolver.resolve("", ""))
                        && !playlist.contains(StringResolver.resolve("", ""))) {
                    return;
                }
                String mapUrl = "";
                String keyHex = "";
                String keyIv = "";
                double duration = 0.0d;
                while (true) {
                    line = reader.readLine();
                    if (line == null) break;
                    if (line.startsWith(StringResolver.resolve("", ""))) {
                        mapUrl = line.substring(16, line.length() - 1);
                        candidate.setHasMap(true);
                        continue;
                    }
                    if (line.startsWith(StringResolver.resolve("", ""))) {
                        if (handleSegmentLine(mapUrl, reader.readLine(), hostUrl, baseUrl, candidate)) {
                            String next = reader.readLine();
                            if (next.startsWith(StringResolver.resolve("", ""))) {
                                candidate.addUrl(next);
                            } else if (next.startsWith(StringResolver.resolve("", ""))) {
                                candidate.addUrl(hostUrl + next);
                            } else if (!next.startsWith(StringResolver.resolve("", ""))) {
                                candidate.addUrl(baseUrl + next);
                            }
                        }
                        try {
                            duration += Double.parseDouble(line.substring(8, line.indexOf(',')));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (line.startsWith(StringResolver.resolve("", ""))) {
                        Matcher matcher = Pattern.compile(StringResolver.resolve("", "")).matcher(line);
                        // A key line the pattern does not match is ignored.
                        if (matcher.find()) {
                            String group = matcher.group(1);
                            if (group != null && group.equals(StringResolver.resolve("", ""))) {
                                continue;
                            }
                            if (group != null && group.equals(StringResolver.resolve("", ""))) {
                                String group2 = matcher.group(2);
                                if (group2 != null && !group2.isEmpty()) {
                                    keyHex = fetchBytesAsHex(context, resolveUrl(group2, hostUrl, baseUrl), firstHeader, secondHeader, thirdHeader);
                                }
                                String group3 = matcher.group(3);
                                if (group3 != null && !group3.isEmpty()) {
                                    keyIv = group3.substring(group3.indexOf(StringResolver.resolve("", "")) + 3);
                                }
                                continue;
                            }
                            // An unexpected group 1 value stops parsing: segments already added
                            // stay, but duration and key info are not set.
                            return;
                        }
                        continue;
                    }
                    if (line.equals(StringResolver.resolve("", ""))) {
                        candidate.setHasMap(true);
                    }
                }
                if (candidate.getDuration() == 0.0d && duration > 0.0d) {
                    candidate.setDuration(duration * 1000.0d);
                }
                // Key info is attached only when at least one segment was added.
                if (candidate.getSegmentCount() > 0) {
                    candidate.setKeyInfo(keyHex, keyIv);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Fetches a child playlist and parses it into the candidate. Unlike parseStreams, host and
     * base URLs come from the requested URL, not from a redirect target. The source URL is set on
     * any successful response, even when no segments result.
     */
    public static void fetchAndParseStream(Context context, String url, Candidate candidate, String firstHeader, String secondHeader,
            String thirdHeader, boolean extraHeader) {
        String hostUrl = DownloadUtils.extractHost(url);
        int queryStart = url.indexOf('?');
        String baseUrl;
        if (queryStart > 0) {
            String path = url.substring(0, queryStart);
            baseUrl = path.substring(0, path.lastIndexOf('/') + 1);
        } else {
            baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (!TextUtils.isEmpty(firstHeader)) {
                builder = builder.addHeader(StringResolver.resolve("", ""), firstHeader);
            }
            if (!TextUtils.isEmpty(secondHeader)) {
                builder = builder.addHeader(StringResolver.resolve("", ""), secondHeader);
            }
            if (!TextUtils.isEmpty(thirdHeader)) {
                builder = builder.addHeader(StringResolver.resolve("", ""), thirdHeader);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                builder.addHeader(StringResolver.resolve("", ""), userAgent);
            }
            // Repeats the extra header that the parent request added for matching URLs.
            if (extraHeader) builder.addHeader(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            Request request = builder.build();
            Response response = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    ? HttpClient.getLegacyClient().newCall(request).execute()
                    : HttpClient.getClient().newCall(request).execute();
            if (response.isSuccessful()) {
                parseSegmentEntries(context, response.body().string(), candidate, hostUrl, baseUrl, firstHeader, secondHeader, thirdHeader);
                candidate.setSourceUrl(url);
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the line starts with the resolved prefix, telling the caller to read the
     * following line as the segment URL. Otherwise the pending map URL is added once, if not yet
     * among the segments, before the line itself. The line is stored unresolved, and the first
     * such line records host or base URL as the candidate's base, by its prefix.
     */
    public static boolean handleSegmentLine(String mapUrl, String line, String hostUrl, String baseUrl, Candidate candidate) {
        if (line.startsWith(StringResolver.resolve("", ""))) return true;
        if (!TextUtils.isEmpty(mapUrl) && !candidate.getSegments().contains(mapUrl)) {
            candidate.addUrl(mapUrl);
        }
        candidate.addUrl(line);
        if (!line.startsWith(StringResolver.resolve("", ""))) {
            if (!line.startsWith(StringResolver.resolve("", ""))) {
                if (TextUtils.isEmpty(candidate.getBaseUrl())) {
                    candidate.setBaseUrl(baseUrl);
                }
            } else if (TextUtils.isEmpty(candidate.getBaseUrl())) {
                candidate.setBaseUrl(hostUrl);
            }
        }
        return false;
    }
}
