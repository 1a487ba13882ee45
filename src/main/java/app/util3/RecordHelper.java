/*
 * Schedules and updates download records. processSiteRecords and processCachedRecords match stored
 * integer keys to Records by a key built from title and file path. Each match whose download task
 * has a qualifying status is posted to a Handler as message 8, with delays 100 ms apart.
 * processMessage handles these messages: it caps the record's count through promoteRecord and
 * passes the record to a callback if the status still qualifies. claimRecord, isPending and
 * markRecordSkipped read and change a record's download count in RecordDao against limits from
 * RemoteConfig and PageRequest, and updates post a RecordEvent on EventBus.
 */
package app.util3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import app.config2.DownloadQueue;
import app.config2.DownloadStore;
import app.config2.PathUtils;
import app.db.RecordDao;
import app.download.DownloadEngine;
import app.event.RecordEvent;
import app.media.detect.VideoSiteResolver;
import model.MediaItem;
import model.PageRequest;
import app.res.StringResolver;

public class RecordHelper {

    /**
     * Find the first record in the list whose file key matches
     */
    private static Record findRecordByKey(Context context, int key, ArrayList<Record> records) {
        // A null context or list returns null, the same result as no match.
        if (context == null || records == null) {
            return null;
        }

        Record target = null;
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            if (record == null) {
                continue;
            }

            // Skip records in certain statuses
            if (record.getStatus() == 1000 ||
                    record.getStatus() == 1001 ||
                    record.getStatus() == 1002) {
                // Records with status 1000, 1001 or 1002 are never returned, even when their key
                // matches.
                continue;
            }

            // Compare keys
            if (key == PathUtils.generateId(record.getTitle(), record.getFilePath(context))) {
                // The first match wins; if two records share a key, the later one is never found.
                target = record;
                break;
            }
        }

        return target;
    }

    /**
     * Schedule eligible records for processing through the handler
     */
    public static void processSiteRecords(Context context, ArrayList<Record> records, Handler handler, String url) {
        // Does nothing when the context, list or handler is null.
        if (context == null || records == null || handler == null) {
            return;
        }
        EventReporter.sendEvent(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));

        // Get stored record keys
        ArrayList<Integer> hcList = PageHistory.getInstance(context).getMergedIds(context);

        // Add matching records to the key list
        for (int i = 0; i < records.size(); i++) {
            // Keys from PageHistory come first, then the keys of eligible records, so stored keys
            // get the earlier delay slots. Records with priority 2 are also left out.
            Record record = records.get(i);

            // Skip records with certain status or priority
            if (record.getStatus() == 1000 ||
                    record.getStatus() == 1001 ||
                    record.getStatus() == 1002 ||
                    record.getPriority() == 2) {
                continue;
            }
            // Get the hash key for this record
            int hc = PathUtils.generateId(record.getTitle(), record.getFilePath(context));
            // A key already in the list is not added again.
            if (!hcList.contains(hc)) {
                hcList.add(hc);
            }

        }

        // Process each stored key
        for (int i = 0; i < hcList.size(); i++) {
            int key = hcList.get(i);
            // Each key is looked up again in records, so a key whose record is absent or has an
            // excluded status is skipped.
            Record record = findRecordByKey(context, key, records);

            if (record == null) {
                continue;
            }

            // Check task status
            byte taskStatus = DownloadEngine.getInstance().getStatus(key);
            // Only tasks for which DownloadEngine reports -2, -1, 0, 10 or 11 are scheduled.
            if (taskStatus == -2 ||
                    taskStatus == -1 ||
                    taskStatus == 0 ||
                    taskStatus == 11 ||
                    taskStatus == 10) {

                // Schedule this record for processing
                Message message = Message.obtain();
                message.obj = record;
                message.what = 8;
                // The delay follows the key's position in the list, not the number of messages
                // sent. Positions 0, 1 and 3 get 0, 100 and 300 ms even when position 2 was
                // skipped.
                handler.sendMessageDelayed(message, i * 100L);
            }
        }

        // url is shown as a toast only when the context is an AppBaseActivity; any other context
        // gets no toast.
        if (!TextUtils.isEmpty(url) && context instanceof androidx.core.app.AppBaseActivity) {
            ((androidx.core.app.AppBaseActivity) context).toast(url, 1);
        }
    }

    /**
     * Schedule stored records for processing through the handler
     */
    public static void processCachedRecords(Context context, ArrayList<Record> records, Handler handler) {
        // Does nothing when the context, list or handler is null.
        if (context == null || records == null || handler == null) {
            return;
        }

        // Get stored record keys
        ArrayList<Integer> hcList = IdHistory.getInstance(context).getIds(context);

        // Process each stored key
        for (int i = 0; i < hcList.size(); i++) {
            // Keys come from IdHistory: recent ids, then pinned ids. The list is empty when that
            // feature is off, so nothing is scheduled.
            int hc = hcList.get(i);
            Record record = findRecordByKey(context, hc, records);

            if (record == null) {
                continue;
            }

            // Check task status
            byte taskStatus = DownloadEngine.getInstance().getStatus(hc);
            if (taskStatus == -2 ||
                    taskStatus == -1 ||
                    taskStatus == 0 ||
                    taskStatus == 11 ||
                    taskStatus == 10) {

                // Schedule this record for processing
                Message message = Message.obtain();
                message.obj = record;
                message.what = 8;
                // Uses the same 100 ms per position as processSiteRecords.
                handler.sendMessageDelayed(message, i * 100L);
            }
        }
    }

    /**
     * Process a message
     */
    public static void processMessage(Context context, Message msg, BaseAdapter adapter, RecordCallback callback) {
        if (context == null || msg == null) {
            return;
        }
        // The cast expects a message built by one of the process methods, whose obj is a Record.
        Record record = (Record) msg.obj;

        if (record == null) {
            return;
        }

        // Update record if eligible
        boolean updated = promoteRecord(context, record);
        // promoteRecord may lower the stored count; the adapter is refreshed only when it did.
        if (updated) {
            EventReporter.sendEvent(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            AppLogger.log(context, StringResolver.resolve("", "") + record.getFileName());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Check task status and execute callback if needed
        int hc = PathUtils.generateId(record.getTitle(), record.getFilePath(context));
        // The status is read again at delivery, because the task may have changed during the
        // delay. The callback runs only for the same codes used when scheduling.
        byte taskStatus = DownloadEngine.getInstance().getStatus(hc);

        if (taskStatus == -2 || taskStatus == -1
                || taskStatus == 0 || taskStatus == 11
                || taskStatus == 10) {

            if (callback != null) {
                callback.accept(record);
            }
        }
    }

    /**
     * Interface for record callbacks
     */
    public interface RecordCallback {
        /**
         * Receives a record from processMessage whose task status qualified at delivery.
         */
        void accept(Record record);
    }

    /**
     * Listener for record update events
     */
    public interface RecordEventListener {
        /**
         * Called by claimRecord after an increment, unless the count before the increment equalled
         * PageRequest.getSkippedCount().
         */
        void onUpdated(Record record);
        /**
         * Called by claimRecord only when a request with tag 0 matches the last cached item and
         * that item's label equals the record's label.
         */
        void onStarted(Record record);
    }


    /**
     * Update the record of a handled request and notify the listener
     */
    public static void claimRecord(Context context, String sourceUrl, boolean useCache,
                                   PageRequest tuple, RecordEventListener eventListener) {
        // A null request or an id of 0 is ignored before any lookup.
        if (tuple == null || tuple.getId() == 0) {
            return;
        }
        // Set once the record has been updated; until then the finally block applies the default update
        boolean handled = false;
        // Holds the looked-up record so that finally can reuse it instead of querying again.
        Record target = null;
        try {
            if (useCache) {
                // Items come from DownloadStore for sourceUrl.
                ArrayList<MediaItem> dailyList = DownloadStore.getInstance().getSortedRecords(sourceUrl);
                MediaItem vRecord = null;
                boolean isClarity = false;
                // Runs exactly once.
                for (int j = 0; j < 1; j++) {
                    // A non-zero tag selects the first item with that tag. A zero tag takes the
                    // last item and sets isClarity.
                    if (tuple.getTag() != 0) {
                        for (int i = 0; i < dailyList.size(); i++) {
                            if (dailyList.get(i).getTag() == tuple.getTag()) {
                                vRecord = dailyList.get(i);
                                break;
                            }
                        }
                    } else {
                        if (dailyList.size() > 0) {
                            vRecord = dailyList.get(dailyList.size() - 1);
                            isClarity = true;
                        }
                    }
                }
                // No item matched. The count is set to PageRequest.getIdleCount() instead of
                // incremented, and the listener is not called.
                if (vRecord == null) {
                    Record record2 = RecordDao.getInstance().findById(context, tuple.getId());
                    target = record2;
                    if (record2 != null) {
                        record2.setDownloadCount(PageRequest.getIdleCount());
                        RecordDao.getInstance().updateTime(context, record2);
                        handled = true;
                        EventBus.getDefault().post(new RecordEvent(record2));
                        EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                        AppLogger.log(DownloadQueue.getAppContext(), StringResolver.resolve("", "") + record2.getFileName());
                    } else {
                        // No record was found. finally looks it up again and, if it is still
                        // absent, sends its fallback event.
                        return;
                    }
                } else {
                    Record record3 = RecordDao.getInstance().findById(context, tuple.getId());
                    target = record3;
                    if (record3 != null) {
                        // On a label mismatch this branch returns without an update, and finally
                        // then applies the default increment to record3.
                        if (vRecord.getLabel().equals(record3.getLabel())) {
                            // onStarted and the link log happen only for the last-item case picked
                            // when the tag is 0.
                            if (isClarity) {
                                EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                                AppLogger.log(DownloadQueue.getAppContext(), StringResolver.resolve("", "") + record3.getFileName());
                                if (eventListener != null) {
                                    eventListener.onStarted(record3);
                                }
                                EventReporter.logLinkText(DownloadQueue.getAppContext(), record3.getLabel(), record3.getTitle());
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    // Increments the count and replaces the title with the item's page URL before
                    // the DAO write.
                    record3.setDownloadCount(record3.getDownloadCount() + 1);
                    record3.setTitle(vRecord.getPageUrl());
                    // The author comes from the item's cookie only when sourceUrl is a Dailymotion
                    // URL and the cookie is not empty.
                    if (!TextUtils.isEmpty(sourceUrl) && VideoSiteResolver.isDailymotionUrl(context, sourceUrl)) {
                        if (!TextUtils.isEmpty(vRecord.getCookie())) {
                            record3.setAuthor(vRecord.getCookie());
                        }
                    }
                    RecordDao.getInstance().updateLabel(context, record3, vRecord.getPageUrl());
                    handled = true;
                    EventBus.getDefault().post(new RecordEvent(record3));
                    // onUpdated is skipped when the count before the increment equalled the
                    // skipped marker. Example: marker 5 and count 5 becomes 6; 6 - 1 equals 5, so
                    // there is no call.
                    if (record3.getDownloadCount() - 1 != PageRequest.getSkippedCount()) {
                        if (eventListener != null) {
                            eventListener.onUpdated(record3);
                        }
                    }
                    EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                    AppLogger.log(DownloadQueue.getAppContext(), StringResolver.resolve("", "") + record3.getFileName());
                }
            } else {
                // Without the cache, a found record always has its count incremented by one.
                Record record2 = RecordDao.getInstance().findById(context, tuple.getId());
                target = record2;
                if (record2 == null) {
                    return;
                }
                record2.setDownloadCount(record2.getDownloadCount() + 1);
                RecordDao.getInstance().updateTime(context, record2);
                handled = true;
                EventBus.getDefault().post(new RecordEvent(record2));

                if (record2.getDownloadCount() - 1 != PageRequest.getSkippedCount()) {
                    if (eventListener != null) {
                        eventListener.onUpdated(record2);
                    }
                }
                EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                AppLogger.log(DownloadQueue.getAppContext(), StringResolver.resolve("", "") + record2.getFileName());
            }
        } finally {
            // Runs only when no branch reached handled = true, that is, after an early return or
            // an exception. It repeats the default increment on the known or freshly found record,
            // and any exception still propagates afterwards.
            if (!handled) {
                if (target == null) {
                    target = RecordDao.getInstance().findById(context, tuple.getId());
                }
                if (target != null) {
                    target.setDownloadCount(target.getDownloadCount() + 1);
                    RecordDao.getInstance().updateTime(context, target);
                    EventBus.getDefault().post(new RecordEvent(target));

                    if (target.getDownloadCount() - 1 != PageRequest.getSkippedCount()) {
                        if (eventListener != null) {
                            eventListener.onUpdated(target);
                        }
                    }
                    EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                } else {
                    // Sent when no record exists for the id.
                    EventReporter.sendEvent(DownloadQueue.getAppContext(), StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                }
            }
        }

    }




    /**
     * Cap a record's download count at the configured limit
     *
     * @param record       The record to potentially promote
     */
    public static boolean promoteRecord(Context context, Record record) {
        // Null input returns false and changes nothing.
        if (context == null || record == null) {
            return false;
        }

        boolean updated = false;

        // Acts only when the count is above getMaxRetries, isOptOut holds and the label is a
        // supported URL.
        if (record.getDownloadCount() > RemoteConfig.getMaxRetries(context)
                && RemoteConfig.isOptOut(context)
                && VideoSiteResolver.isSupportedUrl(context, record.getLabel())
                ) {
            if (RemoteConfig.isAppUpdateRequired(context)
                    && RemoteConfig.matchesPattern(context, record.getLabel())) {
                // Example: max 3 and count 7 become 2 when both checks pass, otherwise 3. A count
                // of 3 or less never reaches here.
                record.setDownloadCount(RemoteConfig.getMaxRetries(context) - 1);
            } else {
                record.setDownloadCount(RemoteConfig.getMaxRetries(context));
            }

            // Saved through updateTime, and processMessage then refreshes the adapter because this
            // returns true.
            RecordDao.getInstance().updateTime(context, record);
            updated = true;
        }

        return updated;
    }

    /**
     * Check if a record is eligible for retrying
     */
    public static boolean isPending(Context context, Record posRecord) {
        // Null input is never pending.
        if (context == null || posRecord == null) {
            return false;
        }

        boolean eligible = false;
        // Every condition must hold: the count is within the limit and is not the idle marker,
        // isOptOut holds, UrlCategory.isSuspicious accepts the file path, and the label is
        // supported.
        if (posRecord.getDownloadCount() <= RemoteConfig.getMaxRetries(context)
                && posRecord.getDownloadCount() != PageRequest.getIdleCount() && RemoteConfig.isOptOut(context)
                && UrlCategory.isSuspicious(context, posRecord.getFilePath(context))
                && VideoSiteResolver.isSupportedUrl(context, posRecord.getLabel())) {

                // Also looks up the record whose id is posRecord's length value and requires its
                // count to be within the limit too.
                Record record = RecordDao.getInstance().findById(context, posRecord.getLength());
                if (record != null && record.getDownloadCount() <= RemoteConfig.getMaxRetries(context)) {
                    eligible = true;
                }

        }

        return eligible;
    }

    /**
     * Mark a record as skipped
     */
    static void markRecordSkipped(Context context, Record record) {
        if (context == null || record == null) {
            return;
        }

        // Uses the same checks as isPending, and also requires the count not to be the skipped
        // marker already, so repeated calls do not write again.
        if (record.getDownloadCount() <= RemoteConfig.getMaxRetries(context)
                && record.getDownloadCount() != PageRequest.getIdleCount() && record.getDownloadCount() != PageRequest.getSkippedCount()
                && RemoteConfig.isOptOut(context)
                && UrlCategory.isSuspicious(context, record.getFilePath(context))
                && VideoSiteResolver.isSupportedUrl(context, record.getLabel())) {

            // After this, claimRecord's next increment of this record skips onUpdated, because the
            // count before it equals the marker.
            record.setDownloadCount(PageRequest.getSkippedCount());
            RecordDao.getInstance().updateTime(context, record);
        }
    }
}
