/*
 * Holds one stream variant's metadata and its ordered segment urls, filled in by a parser through
 * addSegment or addUrl and the setters. build() turns the segments into a self-contained media
 * playlist, encodes it as a data: url and stores it as url. getUrl() then returns that url in
 * preference to sourceUrl. normalizeUrl() rewrites the leading http scheme of url, of sourceUrl
 * and of each segment.
 */
package model;

import java.util.ArrayList;
import java.util.Map;

/**
 * One stream variant of an HLS playlist or DASH manifest: its quality (height), its segment
 * urls, and the playlist it came from.
 */
public class Candidate {
    /**
     * Segments keep the order they were added in, which becomes the playlist order. getSegments
     * hands out this list itself, so a caller's edits change it.
     */
    private final ArrayList<String> segments = new ArrayList<>();
    /**
     * Every string starts as "", so getters return "" rather than null. getUrl and normalizeUrl
     * rely on url and sourceUrl being non-null.
     */
    private String url = "", sourceUrl = "", baseUrl = "", title = "", name = "", referer = "", userAgent = "";
    private String keyHex = "", keyIv = "", format = "", codecs = "", label = "", subtitleUrl = "", streamInfo = "";
    private int quality;
    private double duration, frameRate;
    private long bitrate;
    private boolean hasMap;
    /**
     * Has no default, so getHeaders returns null until the field is assigned.
     */
    private Map<String, String> headers;

    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public boolean hasMap() { return hasMap; }
    public void setHasMap(boolean hasMap) { this.hasMap = hasMap; }
    public String getBaseUrl() { return baseUrl; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public String getReferer() { return referer; }
    public String getUserAgent() { return userAgent; }
    public String getFormat() { return format; }
    public String getCodecs() { return codecs; }
    public String getLabel() { return label; }
    public String getSubtitleUrl() { return subtitleUrl; }
    public String getStreamInfo() { return streamInfo; }
    public double getFrameRate() { return frameRate; }
    public long getBitrate() { return bitrate; }
    public Map<String, String> getHeaders() { return headers; }
    public String getKeyHex() { return keyHex; }
    public String getKeyIv() { return keyIv; }

    public void setKeyInfo(String keyHex, String keyIv) {
        this.keyHex = keyHex;
        this.keyIv = keyIv;
    }

    /**
     * Both adders append to the same segment list.
     */
    public void addUrl(String segmentUrl) { segments.add(segmentUrl); }
    public void addSegment(String segmentUrl) { segments.add(segmentUrl); }
    public int getSegmentCount() { return segments.size(); }
    public ArrayList<String> getSegments() { return segments; }

    /** The url a download of this variant starts from: the one set, else the playlist it was read from. */
    public String getUrl() { return url.isEmpty() ? sourceUrl : url; }
    public void setUrl(String url) { this.url = url; }

    /** Moves the variant's url and its segments to https. */
    public void normalizeUrl() {
        url = url.replaceFirst("^http://", "https://");
        sourceUrl = sourceUrl.replaceFirst("^http://", "https://");
        segments.replaceAll(segment -> segment.replaceFirst("^http://", "https://"));
    }

    /** A variant counts (size > 0) once it holds segments. */
    public long getSize() { return segments.size(); }

    /**
     * Builds the variant's own media playlist from its segments (each resolved against the base
     * url) and makes it this candidate's url, as a data: url.
     */
    public void build(String keyHex, String keyIv) {
        // An empty keyHex keeps whatever key info was set before.
        if (!keyHex.isEmpty()) setKeyInfo(keyHex, keyIv);
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (String segment : segments) {
            sb.append("#EXTINF:0,\n").append(segment.startsWith("http") ? segment : baseUrl + segment).append('\n');
        }
        // ENDLIST marks the playlist as complete rather than live.
        sb.append("#EXT-X-ENDLIST\n");
        // NO_WRAP keeps the base64 on one line, so the url contains no line breaks.
        url = "data:application/vnd.apple.mpegurl;base64," + android.util.Base64.encodeToString(sb.toString().getBytes(), android.util.Base64.NO_WRAP);
    }
}
