/*
 * Shows Record rows with a checkbox on each, for picking records inside a BaseLockActivity. Rows
 * are bound like RecordListAdapter's for name, progress, size, thumbnail and duration, but
 * selection lives in each record's selected flag. Tapping either the row or the checkbox flips
 * that flag, redraws the list and tells the host through onSelectionChanged.
 */
package app.ui.records;

import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AndroidUtils;
import app.util3.ImageLoadHelper;
import app.util3.SizeLoadTask;

import lockbase.BaseLockActivity;

public class SimpleRecordAdapter extends BaseAdapter {
    /**
     * Receives onSelectionChanged after every toggle. It also supplies the context for inflation,
     * formatting and image loading.
     */
    private BaseLockActivity host;
    /**
     * Held by reference. Rows read it by index, and this adapter never adds or removes entries.
     */
    private ArrayList<Record> records;

    public SimpleRecordAdapter(BaseLockActivity host, ArrayList<Record> records) {
        this.host = host;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position. getView reads the list by index.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    /**
     * Binds a record into a new or recycled row, resetting the per-record views each time.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleRecordHolder viewHolder;
        // A view is reused only when it carries a holder tag. Otherwise a row is inflated and its
        // holder stored as the tag.
        if (!(view == null || view.getTag() == null)) {
            viewHolder = (SimpleRecordHolder) view.getTag();
        } else {
            view = LayoutInflater.from(host).inflate(LayoutRes.recordItem, null);
            viewHolder = new SimpleRecordHolder();
            viewHolder.row = view.findViewById(ViewIds.itemRow);
            viewHolder.checkArea = view.findViewById(ViewIds.itemCheckArea);
            viewHolder.thumbnail = view.findViewById(ViewIds.itemThumbnail);
            viewHolder.typeIcon = view.findViewById(ViewIds.itemTypeIcon);
            viewHolder.sizeLabel = view.findViewById(ViewIds.itemSizeLabel);
            viewHolder.nameLabel = view.findViewById(ViewIds.itemName);
            viewHolder.checkBox = view.findViewById(ViewIds.itemCheckBox);
            viewHolder.checkIcon = view.findViewById(ViewIds.itemCheckIcon);
            viewHolder.sizeText = view.findViewById(ViewIds.itemSize);
            viewHolder.totalSizeLabel = view.findViewById(ViewIds.itemTotalSize);
            viewHolder.statusIcon = view.findViewById(ViewIds.itemStatusIcon);
            viewHolder.dateLabel = view.findViewById(ViewIds.itemDate);
            viewHolder.progressBar = view.findViewById(ViewIds.itemProgressBar);
            viewHolder.progressText = view.findViewById(ViewIds.itemProgressText);
            viewHolder.progressContainer = view.findViewById(ViewIds.itemProgressContainer);
            view.setTag(viewHolder);
        }

        final Record record = (Record) records.get(i);
        // Hiding and then showing leaves the row VISIBLE after every bind.
        viewHolder.row.setVisibility(View.GONE);
        viewHolder.row.setVisibility(View.VISIBLE);
        viewHolder.nameLabel.setText(record.getFileName());
        // Viewed records hide the date. Progress shows only for status 2 with progress above 0, so
        // status 2 with progress 0 stays hidden.
        if (record.isViewed()) {
            viewHolder.dateLabel.setVisibility(View.GONE);
            if (record.getStatus() != 2 || record.getProgress() <= 0) {
                viewHolder.progressContainer.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else {
                viewHolder.progressContainer.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                TextView textView = viewHolder.progressText;
                textView.setText(record.getProgress() + StringResolver.resolve("", ""));
                viewHolder.progressBar.setProgress(record.getProgress());
            }
        } else {
            viewHolder.dateLabel.setVisibility(View.VISIBLE);
            viewHolder.progressContainer.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // A missing size is read from the file once and cached on the record, so later binds skip
        // the disk check.
        if (record.getFileSize() <= 0 && record.resolveFile(host).exists()) {
            record.setFileSize(record.resolveFile(host).length());
        }
        // With no positive size, both size views are hidden.
        if (record.getFileSize() <= 0) {
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.totalSizeLabel.setVisibility(View.GONE);
        } else {
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setText(Formatter.formatFileSize(host, record.getFileSize()));
            // Filled with a fixed value yet kept invisible, so it only reserves layout space.
            viewHolder.totalSizeLabel.setVisibility(View.INVISIBLE);
            viewHolder.totalSizeLabel.setText(Formatter.formatFileSize(host, 11966666));
        }
        // Defaults come first, since a recycled row may still show another record's thumbnail,
        // duration or icons.
        viewHolder.thumbnail.setVisibility(View.INVISIBLE);
        viewHolder.sizeLabel.setVisibility(View.GONE);
        viewHolder.typeIcon.setImageResource(DimenIds.placeholder);
        viewHolder.statusIcon.setImageResource(DimenIds.placeholder);
        // Falls back to the file itself when the record has no stored thumbnail.
        if (TextUtils.isEmpty(record.getThumbnail())) {
            ImageLoadHelper.loadCircle(host, viewHolder.thumbnail, record.resolveFile(host));
        } else {
            ImageLoadHelper.loadCircle(host, viewHolder.thumbnail, record.getThumbnail());
        }
        // With duration 0 and the file present, the label is tagged with the path and a
        // SizeLoadTask is started. A nonzero duration is formatted directly.
        if (record.getDuration() == 0) {
            if (record.resolveFile(host).exists()) {
                viewHolder.sizeLabel.setTag(record.getFilePath(host));
                new SizeLoadTask(host, viewHolder.sizeLabel, record).execute(new String[0]);
            }
        } else {
            viewHolder.sizeLabel.setVisibility(View.VISIBLE);
            viewHolder.sizeLabel.setText(AndroidUtils.formatDuration(record.getDuration()));
        }
        // The checkbox is always shown here. It is bound to the selected flag, not the paused flag
        // that RecordListAdapter uses.
        viewHolder.checkIcon.setVisibility(View.INVISIBLE);
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setChecked(record.isSelected());

        // Rebound on each call so a recycled row acts on its current record.
        viewHolder.checkBox.setOnClickListener(inflate -> onCheckClick(record, inflate));
        viewHolder.row.setOnClickListener(inflate -> onRowClick(record, inflate));
        return view;
    }

    /**
     * Flips selection, redraws, then notifies the host, so the host sees the updated flag.
     */
    private void onCheckClick(Record record, View view) {
        record.setSelected(!record.isSelected());
        notifyDataSetChanged();
        host.onSelectionChanged();
    }

    /**
     * Same effect as the checkbox, so a tap anywhere on the row toggles selection.
     */
    private void onRowClick(Record record, View view) {
        record.setSelected(!record.isSelected());
        notifyDataSetChanged();
        host.onSelectionChanged();
    }

    /**
     * Caches row views in the tag, so findViewById runs only when a row is first inflated.
     */
    private class SimpleRecordHolder {
        RelativeLayout checkArea;
        CheckBox checkBox;
        ImageView checkIcon;
        TextView dateLabel;
        ProgressBar progressBar;
        RelativeLayout progressContainer;
        TextView progressText;
        RelativeLayout row;
        TextView nameLabel;
        ImageView statusIcon;
        TextView sizeText;
        TextView sizeLabel;
        TextView totalSizeLabel;
        ImageView thumbnail;
        ImageView typeIcon;

        private SimpleRecordHolder() {
        }

    }
}
