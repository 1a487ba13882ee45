/*
 * Keeps an in-memory, per-URL registry of MediaItem records behind a lazily created singleton, and
 * routes new items through a gate before they land there. Items from addFromUrl, addDownload and
 * queue pass through enqueue. Enqueue sends an item straight to addRecord when VideoSiteResolver
 * does not support its URL, parks it in pendingRecords while the resolver is not running for that
 * URL, and otherwise drops it if a stored record already carries a status. replaceRecords receives
 * a resolver's result: it either installs the new list or flushes the parked items, then forgets
 * the pending entry. addRecord fills cookies and a reference, saves items with no positive
 * timestamp, and notifies DownloadCallbacks.listener with the URL's whole list.
 */
package app.config2;

import download.DownloadCallbacks;
import app.media.detect.VideoSiteResolver;
import model.MediaItem;
import app.report.ErrorReporter;
import app.res.StringResolver;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DownloadStore {

    private static DownloadStore instance;
    /**
     * Maps an item's getUrl to its records in insertion order; getRecords hands out these live
     * lists, so a caller that sorts or edits one changes the stored state.
     */
    private HashMap<String, ArrayList<MediaItem>> records = new HashMap<>();
    // Items held back until the resolver for their URL has delivered its own list
    private HashMap<String, ArrayList<MediaItem>> pendingRecords = new HashMap<>();

    /**
     * Builds the item through DownloadUtils and routes it through enqueue; the item is returned to
     * the caller even when enqueue parks or drops it.
     */
    private MediaItem newRecord(Context context, String pageUrl, String fileName, int type, String contentType, String reference) {
        MediaItem dlp = DownloadUtils.newDownloadInfo(pageUrl, fileName, type, contentType, reference);
        enqueue(context, dlp);
        return dlp;
    }

    /**
     * Stores one item under its URL unless a record for that URL already has the same non-empty
     * page URL, in which case it returns without saving or notifying. Being synchronized, two
     * addRecord calls cannot interleave the duplicate check and the insert.
     */
    private synchronized void addRecord(Context context, MediaItem data) {
        if (data == null) {
            return;
        }
        if (records == null) {
            records = new HashMap<>();
        }

        ArrayList<MediaItem> recList = records.get(data.getUrl());
        if (recList != null && !recList.isEmpty()) {
            // Iterates over a copy of the stored list, so a change to that list during the loop
            // cannot throw ConcurrentModificationException.
            List<MediaItem> rList = new ArrayList<>(recList);
            for (MediaItem item : rList) {
                if (item == null) {
                    continue;
                }
                String pgUrl = item.getPageUrl();
                if (!TextUtils.isEmpty(pgUrl) && pgUrl.equals(data.getPageUrl())) {
                    // The match is what counts: returning here keeps a second record with the same
                    // URL and page URL out of the list.
                    item.setPageUrl(data.getPageUrl());
                    return;
                }
            }
        }

        // Cookies are looked up only when there is a URL to key them on.
        if (!TextUtils.isEmpty(data.getUrl())) {
            applyCookies(context, data);
        }

        // A missing reference is filled from the listener's buildFileName before storing, so
        // hasReference can later find the item; with no listener the reference stays empty.
        if (TextUtils.isEmpty(data.getReference())) {
            DownloadCallbacks.Listener listener = DownloadCallbacks.listener;
            if (listener != null) {
                data.setReference(listener.buildFileName(data));
            }
        }

        // Creating the list here is the step that makes a new URL appear in records at all.
        ArrayList<MediaItem> mediaList = records.get(data.getUrl());
        if (mediaList != null) {
            mediaList.add(data);
        } else {
            mediaList = new ArrayList<>();
            mediaList.add(data);
            records.put(data.getUrl(), mediaList);
        }

        // Only items without a positive timestamp are handed to DownloadSaver.
        if (data.getTimestamp() <= 0) {
            new DownloadSaver().save(context, data);
        }

        // The listener gets the live stored list, not a copy, with the new item at its end.
        DownloadCallbacks.Listener listener = DownloadCallbacks.listener;
        if (listener != null) {
            listener.onItemsLoaded(data.getUrl(), mediaList, true);
        }
    }

    // Skips the item only while another one for the URL is still running
    private void enqueueUnlessActive(Context context, MediaItem data) {
        // URLs the resolver does not support skip every check below, including the status check.
        if (!VideoSiteResolver.isSupportedUrl(context, data.getUrl())) {
            addRecord(context, data);
            return;
        }
        // While the resolver is not running for the URL, the item waits in pendingRecords until
        // replaceRecords flushes or discards it.
        if (!VideoSiteResolver.isUrlRunning(data.getUrl())) {
            addPending(data);
            return;
        }
        // The only difference from enqueue: an item is dropped only when some record has a
        // non-zero status and is not complete, so a URL whose records are all complete or at
        // status 0 still takes new items.
        if (hasActiveDownload(data.getUrl())) {
            return;
        }
        addRecord(context, data);
    }

    // Skips the item as soon as any item for the URL has a status
    private void enqueue(Context context, MediaItem data) {
        // Same three-way routing as enqueueUnlessActive; newRecord, queue and addDownload all come
        // through here.
        if (!VideoSiteResolver.isSupportedUrl(context, data.getUrl())) {
            addRecord(context, data);
            return;
        }
        if (!VideoSiteResolver.isUrlRunning(data.getUrl())) {
            addPending(data);
            return;
        }
        // Any non-zero status drops the item, including the status of a completed record.
        if (hasAnyStatus(data.getUrl())) {
            return;
        }
        addRecord(context, data);
    }

    /**
     * Appends without a duplicate check, so the same item parked twice is offered to addRecord
     * twice later, where a matching non-empty page URL drops the repeat.
     */
    private void addPending(MediaItem data) {
        if (pendingRecords == null) {
            pendingRecords = new HashMap<>();
        }
        ArrayList<MediaItem> pList = pendingRecords.get(data.getUrl());
        if (pList != null) {
            pList.add(data);
        } else {
            pList = new ArrayList<>();
            pList.add(data);
            pendingRecords.put(data.getUrl(), pList);
        }
    }

    /**
     * Drops the whole pending list for the URL; replaceRecords calls this on both of its branches.
     */
    private void removePending(String url) {
        if (!TextUtils.isEmpty(url) && pendingRecords != null) {
            pendingRecords.remove(url);
        }
    }

    /**
     * Scans every list under every key and stops at the first item whose non-empty reference
     * equals the given one; an empty reference never matches. The found flag ends the outer loop
     * once the inner loop breaks.
     */
    private boolean containsRef(String reference, HashMap<String, ArrayList<MediaItem>> hashMap) {
        if (hashMap == null) {
            return false;
        }
        boolean found = false;
        for (String key : hashMap.keySet()) {
            if (found) {
                break;
            }
            ArrayList<MediaItem> mediaItems = hashMap.get(key);
            if (mediaItems == null) {
                continue;
            }
            for (int j = 0; j < mediaItems.size(); j++) {
                MediaItem dlp = mediaItems.get(j);
                if (TextUtils.isEmpty(dlp.getReference()) || TextUtils.isEmpty(reference) || !dlp.getReference().equals(reference)) continue;
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when a record for the URL has a non-zero status and isComplete is false; records at
     * status 0 are ignored whatever their completion.
     */
    private boolean hasActiveDownload(String siteUrl) {
        ArrayList<MediaItem> downloads = getRecords(siteUrl);
        int n = downloads.size();
        for (int i = 0; i < n; i++) {
            if (downloads.get(i).getStatus() != 0 && !downloads.get(i).isComplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the shared store on first call, without locking.
     */
    public static DownloadStore getInstance() {
        if (instance == null) {
            instance = new DownloadStore();
        }
        return instance;
    }

    /**
     * The URL-cookie rule is checked first, and the page-cookie rule only when it is off; both
     * rules are asked about the item's URL even when the cookie is read for its page URL. An empty
     * cookie leaves whatever cookie the item already had.
     */
    private void applyCookies(Context context, MediaItem dlp) {
        if (RuleConfig.shouldUseUrlCookie(context, dlp.getUrl())) {
            String cookie = CookieManager.getInstance().getCookie(dlp.getUrl());
            if (!TextUtils.isEmpty(cookie)) {
                dlp.setCookie(cookie);
            }
        } else if (RuleConfig.shouldUsePageCookie(context, dlp.getUrl())) {
            String cookie = CookieManager.getInstance().getCookie(dlp.getPageUrl());
            if (!TextUtils.isEmpty(cookie)) {
                dlp.setCookie(cookie);
            }
        }
    }

    /**
     * Empties the list in place and leaves the key mapped, so anyone holding that list from
     * getRecords sees it become empty.
     */
    public void clearRecords(String siteUrl) {
        if (records != null) {
            ArrayList<MediaItem> dlList = records.get(siteUrl);
            if (dlList != null && !dlList.isEmpty()) {
                dlList.clear();
            }
        }
    }

    /**
     * An empty or null result releases the items parked by addPending into addRecord; a non-empty
     * one replaces the stored list. When the current first record is active, the call returns
     * early and the pending entry is kept.
     */
    public void replaceRecords(Context context, String siteUrl, List<MediaItem> items) {
        if (items == null || items.isEmpty()) {
            ArrayList<MediaItem> pendingList = getPendingList(siteUrl);
            if (pendingList != null && !pendingList.isEmpty()) {
                for (int j = 0; j < pendingList.size(); j++) {
                    addRecord(context, pendingList.get(j));
                }
            }
        } else {
            ArrayList<MediaItem> existing = getRecords(siteUrl);
            // Only the record at index 0 decides whether the stored list is kept.
            if (existing != null && !existing.isEmpty() && existing.get(0).isActive()) {
                return;
            }
            // Each new item still goes through addRecord's page-URL check, cookies and saving, and
            // is filed under its own getUrl, which need not equal siteUrl.
            clearRecords(siteUrl);
            for (int i = 0; i < items.size(); i++) {
                addRecord(context, items.get(i));
            }
        }
        removePending(siteUrl);
    }

    /**
     * Types pageUrl by the extension MimeTypeMap extracts from it, trying types 2, 3, 4, 6 and 7
     * in that order, so an extension accepted by several lists takes the first. Returns null for
     * an empty URL, a short extension, or an extension no list accepts.
     */
    public MediaItem addFromUrl(Context context, String pageUrl, String fileName, String reference, boolean allowChunked) {
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(pageUrl);
        // A URL ending in .gz gives the extension gz, of length 2, and returns null before any
        // list is consulted.
        if (TextUtils.isEmpty(ext) || ext.length() < 3) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (FileTypes.getInstance().isTypeTwo(ext)) {
            if (TextUtils.isEmpty(mime)) {
                mime = StringResolver.resolve("", "") + ext;
            }
            // Type 2 is the only branch that reports to ErrorReporter, and it reports before the
            // record is created.
            ErrorReporter.getInstance().report(context, StringResolver.resolve("", "") + pageUrl);
            return newRecord(context, pageUrl, fileName, 2, mime, reference);
        }
        // Type 3 is chosen only when allowChunked is true; otherwise such an extension falls
        // through to the type 4, 6 and 7 checks.
        if (allowChunked && FileTypes.getInstance().isTypeThree(ext)) {
            if (TextUtils.isEmpty(mime)) {
                mime = StringResolver.resolve("", "") + ext;
            }
            return newRecord(context, pageUrl, fileName, 3, mime, reference);
        }
        if (FileTypes.getInstance().isTypeFour(ext)) {
            if (TextUtils.isEmpty(mime)) {
                mime = StringResolver.resolve("", "") + ext;
            }
            return newRecord(context, pageUrl, fileName, 4, mime, reference);
        }
        if (FileTypes.getInstance().isTypeSix(ext)) {
            // Type 6 ignores the MimeTypeMap result and always uses a fixed resolved string as its
            // content type.
            return newRecord(context, pageUrl, fileName, 6, StringResolver.resolve("", ""), reference);
        }
        if (FileTypes.getInstance().isTypeSeven(ext)) {
            if (TextUtils.isEmpty(mime)) {
                mime = StringResolver.resolve("", "") + ext;
            }
            return newRecord(context, pageUrl, fileName, 7, mime, reference);
        }
        return null;
    }

    /**
     * Public entry to enqueue for an item the caller built itself.
     */
    public void queue(Context context, MediaItem dlp) {
        enqueue(context, dlp);
    }

    /**
     * Starts the item at type 100 with an empty content type and the page URL's cookie, then
     * guesses the type from a file name, first using the content disposition and, if that gives
     * 100, the content type. A guess of 5 drops the item. An exception during guessing still lets
     * the item reach enqueue with whatever type was last set.
     */
    public void addDownload(Context context, String pageUrl, String fileName, String reference, String contentDisposition, String contentType, long contentLength) {
        MediaItem data = DownloadUtils.newDownloadInfo(pageUrl, fileName, 100, "", reference);
        data.setFileSize(contentLength);
        // Read directly from CookieManager; addRecord may later replace it through applyCookies
        // when a cookie rule applies.
        data.setCookie(CookieManager.getInstance().getCookie(pageUrl));
        try {
            String guessedName = URLUtil.guessFileName(pageUrl, contentDisposition, null);
            data.setContentDisposition(contentDisposition);
            int fileType = FileTypes.getInstance().typeOfFileName(guessedName);
            if (fileType == 100) {
                guessedName = URLUtil.guessFileName(pageUrl, null, contentType);
                fileType = FileTypes.getInstance().typeOfFileName(guessedName);
            }
            if (fileType == 5) {
                return;
            }
            data.setType(fileType);
            // When the guessed name contains the resolved separator, everything before its last
            // occurrence becomes the base name, and the item is flagged as having its extension
            // stripped.
            if (!TextUtils.isEmpty(guessedName) && guessedName.contains(StringResolver.resolve("", ""))) {
                String noExt = guessedName.substring(0, guessedName.lastIndexOf(StringResolver.resolve("", "")));
                data.setFileNameBase(noExt);
                data.setExtensionStripped(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        enqueue(context, data);
    }

    /**
     * Clears whatever is stored under the title key, then stores a type 3 item straight through
     * addRecord, bypassing enqueue's resolver gate. The content type is one of two resolved
     * strings, chosen by whether dataUrl contains a third.
     */
    public void addInline(Context context, String dataUrl, String title, String reference) {
        if (TextUtils.isEmpty(dataUrl)) {
            return;
        }
        clearRecords(title);
        String contentType = StringResolver.resolve("", "");
        MediaItem data = DownloadUtils.newDownloadInfo(dataUrl, title, 3, dataUrl.contains(StringResolver.resolve("", "")) ? StringResolver.resolve("", "") : contentType, reference);
        data.setUserAgent(RuleConfig.getUserAgent(context));
        data.setExtensionStripped(true);
        addRecord(context, data);
    }

    /**
     * Like addInline, this empties the list under the fileName key and goes straight to addRecord.
     * The item comes from newResumableInfoWithExtra, built with two zero values and the cover.
     */
    public void addWithoutUrl(Context context, String pageUrl, String fileName, String reference, String cover) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        clearRecords(fileName);
        MediaItem dlp = DownloadUtils.newResumableInfoWithExtra(pageUrl, fileName, reference, 0, 0, cover, "");
        dlp.setUserAgent(RuleConfig.getUserAgent(context));
        addRecord(context, dlp);
    }

    /**
     * Drops the item when any stored record for its URL has exactly the same status; for example,
     * an incoming status 0 is dropped if one stored record is at 0. Otherwise the item goes
     * through enqueueUnlessActive.
     */
    public void addIfAbsent(Context context, MediaItem item) {
        ArrayList<MediaItem> existing = getRecords(item.getUrl());
        if (existing != null && !existing.isEmpty()) {
            for (int i = 0; i < existing.size(); i++) {
                MediaItem current = existing.get(i);
                if (current != null && item.getStatus() == current.getStatus()) {
                    return;
                }
            }
        }
        enqueueUnlessActive(context, item);
    }

    /**
     * Any active record at any position counts here, unlike replaceRecords, which looks only at
     * the first.
     */
    public boolean hasActive(String key) {
        ArrayList<MediaItem> items = getRecords(key);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i) != null && items.get(i).isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the records of every URL, not one key; an empty reference or any exception gives
     * false.
     */
    public boolean hasReference(String reference) {
        try {
            if (TextUtils.isEmpty(reference)) {
                return false;
            }
            return containsRef(reference, records);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True at the first non-null record whose status is not 0, including a completed one.
     */
    public boolean hasAnyStatus(String key) {
        ArrayList<MediaItem> recs = getRecords(key);
        int max = recs.size();
        for (int i = 0; i < max; i++) {
            if (recs.get(i) == null || recs.get(i).getStatus() == 0) continue;
            return true;
        }
        return false;
    }

    /**
     * Returns the page URL of the first record at status 10, or an empty string when there is
     * none.
     */
    public String getCompletedName(String key) {
        ArrayList<MediaItem> dlList = getRecords(key);
        int m = dlList.size();
        for (int i = 0; i < m; i++) {
            if (dlList.get(i).getStatus() != 10) continue;
            return dlList.get(i).getPageUrl();
        }
        return "";
    }

    // May return null when nothing is pending for the key
    public ArrayList<MediaItem> getPendingList(String key) {
        // An empty key or an absent map yields this empty list rather than a lookup result.
        ArrayList<MediaItem> dlList = new ArrayList<>();
        if (!TextUtils.isEmpty(key) && pendingRecords != null) {
            dlList = pendingRecords.get(key);
        }
        return dlList;
    }

    /**
     * Sorts the stored list in place and returns it, so the new order stays in records. When
     * either item has a positive status, the higher status comes first; otherwise the newer
     * timestamp comes first. For example, statuses 0 and 10 put the 10 first, and two items at
     * status 0 with timestamps 5 and 9 put 9 first.
     */
    public ArrayList<MediaItem> getSortedRecords(String key) {
        ArrayList<MediaItem> records = getRecords(key);
        if (records.size() <= 1) {
            return records;
        }
        try {
            Collections.sort(records, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem left, MediaItem right) {
                    if (right.getStatus() > 0 || left.getStatus() > 0) {
                        return Integer.compare(right.getStatus(), left.getStatus());
                    }
                    return Long.compare(right.getTimestamp(), left.getTimestamp());
                }
            });
        } catch (Exception e) {
            // A sorting exception is printed, and the list is returned as it stands.
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Returns the live stored list, or a fresh unstored empty list for an empty or unknown key, so
     * adding to that empty list changes nothing in the store.
     */
    public ArrayList<MediaItem> getRecords(String key) {
        if (records == null) {
            records = new HashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        ArrayList<MediaItem> dlList = records.get(key);
        return dlList != null ? dlList : new ArrayList<>();
    }

    public int countRecords(String key) {
        return getRecords(key).size();
    }

    /**
     * Removes every key from records but leaves pendingRecords untouched.
     */
    public void clearAll() {
        if (records != null) {
            records.clear();
        }
    }
}
