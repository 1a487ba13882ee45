/*
 * Registers one process-wide listener on DownloadCallbacks that turns download-layer events into
 * EventBus posts, record updates in RecordDao and follow-up download actions. init installs the
 * listener only while DownloadCallbacks.instance is null, and it passes the application context,
 * which every callback below captures. Resolved media and loaded item lists are reposted as
 * events. A finished page request may post a status event and then hands the record to
 * RecordHelper, whose callbacks either start a download through EventHandler or pass the file to
 * MediaFileActions. The listener also answers the download layer's queries for excluded packages
 * and output file names.
 */
package app.dialogs;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import java.util.List;

import app.util3.FileShareUtils;
import app.util3.EventReporter;
import app.util3.RecordHelper;
import app.util3.RemoteConfig;

import app.db.RecordDao;

import app.media.detect.VideoSiteResolver;

import app.webbridge.JsBridge;

import download.DownloadCallbacks;

import model.PageRequest;
import model.MediaItem;

import bus.MediaListEvent;
import events.FetchStatusEvent;
import events.MediaResolvedEvent;

/**
 * Installs the global download callback listener.
 */
public class DownloadInitializer {

    private static DownloadInitializer instance;

    /**
     * Lazily creates the one shared instance on the first call; there is no locking around the
     * null check.
     */
    public static DownloadInitializer getInstance() {
        if (instance == null) {
            instance = new DownloadInitializer();
        }
        return instance;
    }

    /**
     * Sets up the static DownloadCallbacks listener.
     */
    private void setupDownloadCallbacks(Context context) {
        // Each override runs inside the download layer's callback, so every database or event call
        // below happens on whatever thread that layer uses.
        new DownloadCallbacks().setListener(new DownloadCallbacks.Listener() {
            @Override
            public void onMediaResolved(MediaItem item) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new MediaResolvedEvent(item));

                // Existing items with a positive count are looked up by media URL and count; all
                // others fall back to the first record matching the page URL.
                Record record = null;
                if (item.isExisting() && item.getCount() > 0) {
                    record = RecordDao.getInstance().findByCode(context, item.getUrl(), item.getCount());
                } else {
                    record = RecordDao.getInstance().findFirstWhere(context, item.getPageUrl());
                }
                // The size is filled in only when the stored record has none (zero or negative),
                // so a known size is never overwritten; updateTime then saves the record.
                if (record != null && record.getFileSize() <= 0) {
                    record.setFileSize(item.getFileSize());
                    RecordDao.getInstance().updateTime(context, record);
                }
            }

            @Override
            public void onItemsLoaded(String url, List<MediaItem> items, boolean videos) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new MediaListEvent(url, items, videos));
            }

            @Override
            public void onRequestDone(String url, boolean hasMedia, PageRequest pageRequest) {
                // The status event is skipped only when the URL is a Facebook URL and JsBridge's
                // last id is a Facebook video id; otherwise it posts 1 when hasMedia is true and 2
                // when it is false.
                if (!VideoSiteResolver.isFacebookUrl(context, url) || !VideoSiteResolver.hasFbVideoId(JsBridge.getLastEatId())) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FetchStatusEvent(url, hasMedia ? 1 : 2));
                }
                // RecordHelper runs whether or not the status event was posted; onStarted begins
                // the download and onUpdated passes the record's title and file path to
                // MediaFileActions.cleanupDeletedFile.
                RecordHelper.claimRecord(context, url, hasMedia, pageRequest, new RecordHelper.RecordEventListener() {
                    @Override
                    public void onStarted(Record record) {
                        EventHandler.getInstance().startDownload(context, record);
                    }

                    @Override
                    public void onUpdated(Record record) {
                        MediaFileActions.cleanupDeletedFile(context, record.getTitle(), record.getFilePath(context));
                    }
                });
            }

            @Override
            public void onFailed(String url) {
                // Failure posts status 0, which keeps it apart from the 1 and 2 posted by
                // onRequestDone.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FetchStatusEvent(url, 0));
            }

            @Override
            public void onReport(String url, int category, String errorClass, String message) {
                EventReporter.reportSite(context, url, category, errorClass, message);
            }

            @Override
            public List<String> getExcludedPackages() {
                return RemoteConfig.getExcludedPackages(context);
            }

            @Override
            public String buildFileName(MediaItem item) {
                // Items that carry an error message get an empty name; all others get a name built
                // from the page URL, media URL, quality, format and name base.
                return TextUtils.isEmpty(item.getErrorMessage()) ? FileShareUtils.resolveFileName(context, item.getPageUrl(), item.getUrl(), item.getQuality(), item.getFormat(), "", item.getFileNameBase(), item.isExtensionStripped(), false) : "";
            }
        });
    }

    /**
     * Installs the download listener unless one is already set.
     *
     * @param context The context whose application context is used.
     */
    public void init(Context context) {
        // The null check keeps a second init call from replacing the listener; only the
        // application context is kept, never the passed-in one.
        if (DownloadCallbacks.instance == null) {
            setupDownloadCallbacks(context.getApplicationContext());
        }
    }
}
