/*
 * Turns the download store's media items for one task into Record rows for a list, and keeps that
 * list ordered. fillRecordList matches each item to a stored Record through RecordDao or builds a
 * new one, copies the item's optional text fields onto it and appends it to the caller's list.
 * refreshRecords later updates one record's file size by title, re-sorts the list and tells the
 * adapter to redraw.
 */
package app.util3;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.db.RecordDao;
import app.config2.DownloadStore;
import app.config2.HlsPlaylistParser;
import model.MediaItem;
import app.media.detect.VideoSiteResolver;

public class RecordLoader {

    /**
     * Appends to videoList without clearing it, so a second call for the same task adds every
     * record again.
     */
    public static void fillRecordList(Context context, String taskHashCode, ArrayList<Record> videoList) {
        // isEmpty holds the result of hasAnyStatus. When it is true, items of type 2 whose count
        // is 0 are skipped.
        final boolean isEmpty = DownloadStore.getInstance().hasAnyStatus(taskHashCode);
        final ArrayList<MediaItem> recordEntities = DownloadStore.getInstance().getSortedRecords(taskHashCode);

        for (int i = 0; i < recordEntities.size(); i++) {
            MediaItem entity = recordEntities.get(i);
            if (isEmpty && entity.getType() == 2) {
                if (entity.getCount() == 0) {
                    continue;
                }
            }

            Record record;
            // Numbered items with a positive count are matched by key and count; all other items
            // are matched by title.
            if (entity.isNumbered() && entity.getCount() > 0) {
                record = RecordDao.getInstance().findByCode(context, entity.getKey(), entity.getCount());
            } else {
                record = RecordDao.getInstance().findFirstWhere(context, entity.getTitle());
            }

            if (record == null) {
                record = AndroidUtils.buildRecord(context, entity.getTitle(), entity.getKey(), entity.getType(), entity.getFormat());
                record.setCount(entity.getCount());
                record.setCreatedTime(entity.getCreatedTime());
                record.setUrl(entity.getUrl());
                record.setFileSize(entity.getFileSize());
                record.setDescription(entity.getDescription());
                record.setAlias(entity.getAlias());
                record.setChecked(entity.isChecked());
                // The source is set only when HlsPlaylistParser holds a non-empty user agent.
                if (!TextUtils.isEmpty(HlsPlaylistParser.userAgent)) {
                    record.setSource(HlsPlaylistParser.userAgent);
                }

                // A count above 10 gives the record the task's completed name as its token and
                // priority 3, but only when that name is non-empty. A Facebook label needs a count
                // above 10000, and the count is then divided by 100, so 25000 becomes 250.
                // Facebook counts from 11 to 10000 are left as they are.
                if (record.getCount() > 10) {
                    String outputDirectory = DownloadStore.getInstance().getCompletedName(taskHashCode);
                    if (!TextUtils.isEmpty(outputDirectory)) {
                        if (VideoSiteResolver.isFacebookUrl(context, record.getLabel())) {
                            if (record.getCount() > 10000) {
                                record.setToken(outputDirectory);
                                record.setPriority(3);
                                record.setCount(record.getCount() / 100);
                            }
                        } else {
                            record.setToken(outputDirectory);
                            record.setPriority(3);
                        }
                    }
                }
            } else {
                // A found record is marked selected and takes the item's count and title, and its
                // label becomes the task hash code.
                record.setSelected(true);
                record.setCount(entity.getCount());
                record.setTitle(entity.getTitle());
                record.setLabel(taskHashCode);
            }

            // The optional fields below overwrite the record only when the item's value is
            // non-empty, for found and new records alike.
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                record.setAuthor(entity.getAuthor());
            }

            if (!TextUtils.isEmpty(entity.getDetail())) {
                record.setDetail(entity.getDetail());
            }

            if (!TextUtils.isEmpty(entity.getPath())) {
                record.setPath(entity.getPath());
            }

            if (!TextUtils.isEmpty(entity.getExtra())) {
                record.setExtra(entity.getExtra());
            }

            videoList.add(record);
        }
    }

    public static void refreshRecords(Context context, BaseAdapter adapter, MediaItem info, ArrayList<Record> videoList) {
        for (int i = 0; i < videoList.size(); i++) {
            Record record = videoList.get(i);
            // Only the first record whose title matches gets the new file size.
            if (record.getTitle().equals(info.getTitle())) {
                record.setFileSize(info.getFileSize());
                break;
            }
        }

        if (videoList.size() > 1) {
            try {
                Collections.sort(videoList, new Comparator<Record>() {
                    public int compare(Record first, Record second) {
                        // Sorts by count, highest first, when either count is positive; otherwise
                        // by file size, largest first. Counts 0 and 5 put the 5 first, and two
                        // zero counts with sizes 100 and 200 put the 200 first.
                        return second.getCount() > 0 || first.getCount() > 0 ? Integer.compare(second.getCount(), first.getCount()) : Long.compare(second.getFileSize(), first.getFileSize());
                    }
                });
            } catch (Exception e) {
                // A failed sort is only logged, and the adapter is still notified.
                e.printStackTrace();
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
