/*
 * Holds the text fields, counters and flags of one file record, and saves and restores part of
 * that state as a JSON string through loadFromJson and toJson, whose keys all come from
 * StringResolver.resolve. resolveFile and getFilePath turn saveDir and fileName into a File,
 * caching whether saveDir was writable until setSaveDir resets that cache. The display methods
 * URL-decode description and fileName and strip HTML, each falling back to less processed text
 * when decoding fails. Some getters change what they return: getUrl can clear the stored url, and
 * getTitle and getFileName map null to an empty string.
 */
package android.supprot.design.widgit.vo;


import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.res.StringResolver;

import app.util3.FileUtils;

/**
 * Implements Serializable with no transient fields, so the writable cache is serialized along with
 * the record's data.
 */
public class Record implements Serializable {

    private String source = "";
    private long createdTime;
    private String title = "";
    private String label = "";
    private String url;
    private String fileName = "";
    private String saveDir = "";
    private String author = "";
    private String detail = "";
    private long fileSize;
    private boolean finished;
    private String description;
    /**
     * Preferred display name; when null or empty, getDisplayName returns label instead.
     */
    private String alias = "";
    private int status;
    private int retryCount;
    private int errorCode;
    private int progress;
    private long length;
    private long downloaded;
    private int count;
    private boolean selected;
    private boolean checked;
    private String path = "";
    private int priority;
    private String extra = "";
    private String token = "";

    private boolean paused;
    private int sortOrder;
    private boolean enabled;
    private int downloadCount;
    private boolean locked;
    /**
     * Cache for resolveFile: false means saveDir has not yet been found to exist and be writable;
     * once true it stays true until setSaveDir clears it.
     */
    private boolean writable;
    private String checksum;
    private boolean viewed;
    private String thumbnail;
    private long duration;
    private String subPath;
    private String basePath;
    private int quality;
    private boolean toolsEntry;


    public long getDownloaded() {
        return downloaded;
    }

    public String getDetail() {
        return detail;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getCount() {
        return count;
    }

    // A stored URL without the expected prefix is discarded.
    public String getUrl() {
        // The clearing happens on read and overwrites the field itself, so later getUrl and toJson
        // calls also see the empty value; a null url skips the check and is returned as null.
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith(StringResolver.resolve("", ""))) {
                url = "";
            }
        }
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }


    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasTitle() {

        // True only for a non-empty title that starts with the resolved prefix; this reads the raw
        // field, so a null title gives false.
        return !TextUtils.isEmpty(title) && title.startsWith(StringResolver.resolve("", ""));
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isFinished() {
        return finished;
    }


    public void setSource(String source) {
        this.source = source;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setSaveDir(String saveDir) {
        // Resetting the cache makes the next resolveFile call probe the new directory instead of
        // reusing the old directory's result.
        this.writable = false;
        this.saveDir = saveDir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getSource() {
        return source;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getToken() {
        return token;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getDescription() {
        return description;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getAuthor() {
        return author;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getTitle() {
        // Never returns null, even though setTitle accepts null.
        return title == null ? "" : title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Overwrites fields from a JSON string, reading each with an opt method so a missing key
     * yields the given default instead of an exception. Null or empty input leaves the record
     * untouched. Only the JSONObject constructor can throw here, so a parse failure also leaves
     * every field unchanged. title, label and fileName are never read from the JSON.
     */
    public void loadFromJson(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                setCreatedTime(jsonObject.optLong(StringResolver.resolve("", ""), 0));
                setUrl(jsonObject.optString(StringResolver.resolve("", ""), ""));
                // Going through setSaveDir also resets the writable cache for the restored
                // directory.
                setSaveDir(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setAuthor(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setDetail(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setFileSize(jsonObject.optLong(StringResolver.resolve("", ""), 0));
                setFinished(jsonObject.optBoolean(StringResolver.resolve("", ""), false));
                setDescription(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setCount(jsonObject.optInt(StringResolver.resolve("", ""), 0));
                setDownloadCount(jsonObject.optInt(StringResolver.resolve("", ""), 0));
                // enabled is the only value here whose default, used when its key is absent, is
                // true.
                setEnabled(jsonObject.optBoolean(StringResolver.resolve("", ""), true));
                setAlias(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setErrorCode(jsonObject.optInt(StringResolver.resolve("", ""), 0));
                setRetryCount(jsonObject.optInt(StringResolver.resolve("", ""), 0));
                setProgress(jsonObject.optInt(StringResolver.resolve("", ""), 0));
                setSource(jsonObject.optString(StringResolver.resolve("", ""), ""));

                setSortOrder(jsonObject.optInt(StringResolver.resolve("", ""), 0));
                setPath(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setToken(jsonObject.optString(StringResolver.resolve("", ""), ""));
                setChecked(jsonObject.optBoolean(StringResolver.resolve("", ""), false));
                setLocked(jsonObject.optBoolean(StringResolver.resolve("", ""), false));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    // Falls back to the default storage directory when the save directory is missing or not writable.
    public File resolveFile(Context context) {
        // With no saveDir the storage directory is used at once, and the writable cache is left as
        // it is.
        if (TextUtils.isEmpty(saveDir)) {
            return new File(FileUtils.getStorageDirectory(context), getFileName());
        }
        File file = new File(saveDir);
        // The filesystem is probed only while the cache is false; after one successful probe,
        // later calls reuse the result without checking the directory again.
        if (!this.writable) {
            this.writable = file.exists() && file.canWrite();
        }
        if (this.writable) {
            return new File(saveDir, getFileName());
        }
        // Reached when saveDir exists but is missing or not writable, so the file name is kept and
        // only the directory changes.
        return new File(FileUtils.getStorageDirectory(context), getFileName());
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getFileName() {
        // Maps a null fileName to an empty string, so resolveFile never passes null as the child
        // name.
        return this.fileName == null ? "" : this.fileName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getFilePath(Context context) {
        // Shares resolveFile's fallback rules, so the path may point into the storage directory
        // instead of saveDir, and the call may probe the filesystem.
        return resolveFile(context).getAbsolutePath();
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getStatus() {
        return status;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getLength() {
        return length;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public String getChecksum() {
        return this.checksum;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPath() {
        return path;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Builds the JSON counterpart of loadFromJson, writing values in the same order loadFromJson
     * reads them; returns an empty string if any put throws.
     */
    public String toJson() {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringResolver.resolve("", ""), getCreatedTime());
            // getUrl can clear the url field as a side effect before it is written.
            jsonObject.put(StringResolver.resolve("", ""), getUrl());
            jsonObject.put(StringResolver.resolve("", ""), getSaveDir());
            jsonObject.put(StringResolver.resolve("", ""), getAuthor());
            jsonObject.put(StringResolver.resolve("", ""), getDetail());
            jsonObject.put(StringResolver.resolve("", ""), getFileSize());
            jsonObject.put(StringResolver.resolve("", ""), isFinished());
            jsonObject.put(StringResolver.resolve("", ""), getDescription());
            jsonObject.put(StringResolver.resolve("", ""), getCount());
            jsonObject.put(StringResolver.resolve("", ""), getDownloadCount());
            jsonObject.put(StringResolver.resolve("", ""), isEnabled());
            // Writes getDisplayName, so an empty alias is stored as the label.
            jsonObject.put(StringResolver.resolve("", ""), getDisplayName());
            jsonObject.put(StringResolver.resolve("", ""), getErrorCode());
            jsonObject.put(StringResolver.resolve("", ""), getRetryCount());
            jsonObject.put(StringResolver.resolve("", ""), getProgress());
            jsonObject.put(StringResolver.resolve("", ""), getSource());
            jsonObject.put(StringResolver.resolve("", ""), getSortOrder());
            jsonObject.put(StringResolver.resolve("", ""), getPath());
            jsonObject.put(StringResolver.resolve("", ""), getToken());
            jsonObject.put(StringResolver.resolve("", ""), isChecked());
            jsonObject.put(StringResolver.resolve("", ""), isLocked());
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public int getProgress() {
        return progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prefers the decoded description with its HTML markup removed, and uses the decoded file name
     * when the description is blank.
     */
    public String getDisplayText() {
        if (TextUtils.isEmpty(getDecodedDescription())) {
            return getDecodedFileName();
        }
        try {
            // Html.fromHtml drops tags and decodes entities; for example, a decoded description "a
            // <b>x</b>" becomes "a x".
            return Html.fromHtml(getDecodedDescription()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Reached only when fromHtml threw, and returns the decoded text with its markup still in
        // place.
        return getDecodedDescription();
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getDisplayName() {
        // A null or empty alias falls back to label, which may itself be null if setLabel was
        // given null.
        if (TextUtils.isEmpty(this.alias)) {
            return this.label;
        }
        return this.alias;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getDecodedDescription() {
        // A description made only of whitespace counts as empty; for example, "  " returns "".
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(description.trim())) {
            return "";
        }
        try {
            // URLDecoder turns '+' into a space and %XX sequences into UTF-8 characters, so
            // "a+b%21" becomes "a b!". A malformed sequence such as "50%" throws
            // IllegalArgumentException, which is caught here.
            return java.net.URLDecoder.decode(description, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        // Falls back to the raw, undecoded description.
        return description;
    }

    public String getDecodedFileName() {
        // Unlike getDecodedDescription, a name made only of whitespace is passed on to the decoder
        // instead of being returned as empty.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        try {
            // Follows the same decoding rules as the description, so "my+file.txt" becomes "my
            // file.txt".
            return java.net.URLDecoder.decode(fileName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getErrorCode() {
        return errorCode;
    }


    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public String getSubPath() {
        return subPath;
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isToolsEntry() {
        return toolsEntry;
    }
}
