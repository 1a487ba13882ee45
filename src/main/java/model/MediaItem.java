/*
 * Carries everything known about one found media link as a mutable bean. That covers request data
 * (referer, user agent, cookie, headers), stream details (quality, bitrate, codecs), file naming
 * and download status. It is Serializable, so all of this state is written out together.
 * parseQuality turns a label into a height, and isComplete and isActive read the status field.
 */
package model;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One media link found on a page (the download candidate the store and the parsers hand on).
 * DownloadStore keys items by getUrl(), the page they were found on; getPageUrl() holds the
 * media link itself (see DownloadUtils).
 */
public class MediaItem implements Serializable {
    /**
     * Text fields start as "" and stay non-null unless a setter passes null, so callers can test
     * them with isEmpty().
     */
    private String url = "", pageUrl = "", title = "", referer = "", userAgent = "", cookie = "", origin = "";
    private String label = "", format = "", caption = "", subtitleUrl = "", cover = "", codecs = "", text = "";
    private String contentType = "", reference = "", contentDisposition = "", fileNameBase = "", mimeType = "";
    private String fileName = "", extra = "", streamInfo = "", finalUrl = "", key = "", tagName = "";
    /**
     * durationMillis backs both getDurationMillis and the int pair getDuration/setDuration.
     * setDuration stores its value unchanged, so both pairs share one unit.
     */
    private long fileSize, durationMillis, timestamp;
    /**
     * Every numeric field starts at 0.
     */
    private int kind, quality, priority, bitrate, frameRate, status, type, width, count, tag, id;
    private boolean resumable, direct, fallback, extensionStripped, sizeUnknown;
    /**
     * headers alone has no default, so it reads null until setHeaders is called.
     */
    private Map<String, String> headers;
    private boolean existing;   // a record of this item is stored already (DownloadInitializer reads it; no finder sets it yet)
    private String errorMessage = "";   // why the item can't be fetched (DownloadInitializer names no file then)

    /** Height of a quality label such as "720p", "1280x720" or "hd 1080": its last number of 3-4 digits, else 0. */
    public static int parseQuality(String label) {
        // A null label gives 0 rather than an exception.
        if (label == null) return 0;
        // There are no word boundaries, so any run of 3 to 4 digits counts and a longer run is
        // split: "12345" yields 1234.
        Matcher m = Pattern.compile("(\\d{3,4})").matcher(label);
        int height = 0;
        while (m.find()) height = Integer.parseInt(m.group(1));
        return height;
    }

    /**
     * Gives the same result as parseQuality.
     */
    public static int parseHeight(String label) {
        return parseQuality(label);
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getReferer() { return referer; }
    public void setReferer(String referer) { this.referer = referer; }
    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getSubtitleUrl() { return subtitleUrl; }
    public void setSubtitleUrl(String subtitleUrl) { this.subtitleUrl = subtitleUrl; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getCodecs() { return codecs; }
    public void setCodecs(String codecs) { this.codecs = codecs; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }
    public String getContentDisposition() { return contentDisposition; }
    public void setContentDisposition(String contentDisposition) { this.contentDisposition = contentDisposition; }
    public String getFileNameBase() { return fileNameBase; }
    public void setFileNameBase(String fileNameBase) { this.fileNameBase = fileNameBase; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getStreamInfo() { return streamInfo; }
    public void setStreamInfo(String streamInfo) { this.streamInfo = streamInfo; }
    public String getFinalUrl() { return finalUrl; }
    public void setFinalUrl(String finalUrl) { this.finalUrl = finalUrl; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public long getDurationMillis() { return durationMillis; }
    public void setDurationMillis(long durationMillis) { this.durationMillis = durationMillis; }
    /**
     * Narrows the shared durationMillis to an int.
     */
    public int getDuration() { return (int) durationMillis; }
    public void setDuration(int duration) { this.durationMillis = duration; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
    public void setTag(String tagName) { this.tagName = tagName; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean isResumable() { return resumable; }
    public void setResumable(boolean resumable) { this.resumable = resumable; }
    public boolean isDirect() { return direct; }
    public void setDirect(boolean direct) { this.direct = direct; }
    public boolean isFallback() { return fallback; }
    public void setFallback(boolean fallback) { this.fallback = fallback; }
    public boolean isExtensionStripped() { return extensionStripped; }
    public void setExtensionStripped(boolean extensionStripped) { this.extensionStripped = extensionStripped; }
    public boolean isSizeUnknown() { return sizeUnknown; }
    public void setSizeUnknown(boolean sizeUnknown) { this.sizeUnknown = sizeUnknown; }
    public Map<String, String> getHeaders() { return headers; }
    /**
     * Stores the map it is given, not a copy.
     */
    public void setHeaders(Map<String, String> headers) { this.headers = headers; }
    public boolean isExisting() { return existing; }
    public String getErrorMessage() { return errorMessage; }

    /** Status 10 is a finished download; any other non-zero status is one in progress. */
    public boolean isComplete() { return status == 10; }
    /**
     * Both 0 and 10 are excluded, so an item still at its starting status of 0 is not active.
     */
    public boolean isActive() { return status != 0 && status != 10; }
}
