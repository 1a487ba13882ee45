/*
 * Backs a list of download records with one row per record and tracks a single selected row. The
 * constructor picks the starting selection from the preferred-quality setting. If that fails, it
 * falls back to the first non-tools record and hands the chosen record to the rename view. getView
 * binds each row's quality label, size and tools icon, and draws a highlighted stroke on the
 * selected row. Clicking a tools entry launches ToolsActivity without changing the selection;
 * clicking any other row moves the selection, redraws the list and shows that record in the rename
 * view.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;

import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.view.DrawerRenameView;

import app.model2.RecordActionListener;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import common.MessageRes;
import app.res.StringIds;

public class DownloadRecordAdapter extends BaseAdapter {
    private final HostActivity activity;
    public ArrayList<Record> records;
    private final RecordActionListener listener;
    private final DrawerRenameView renameView;
    private final int noSelection = -1;
    /**
     * Position of the highlighted row in records, or -1 while no non-tools record has been chosen;
     * getView reads it on every bind and getSelectedIndex exposes it.
     */
    private int selectedIndex = -1;

    private class RecordHolder {
        View borderView;
        View itemView;
        ImageView selectedIcon;
        TextView sizeLabel;
        ImageView toolsIcon;
        View toolsButton;
        TextView typeLabel;

        private RecordHolder() {
        }
    }

    public DownloadRecordAdapter(HostActivity activity, ArrayList<Record> records, RecordActionListener listener, DrawerRenameView renameView) {
        this.activity = activity;
        this.records = records;
        this.listener = listener;
        this.renameView = renameView;
        // Pick the initially selected record from the saved quality preference
        if (AppSettings2.getInstance(this.activity).getPreferredQuality() == 10000 && !records.isEmpty() && !records.get(0).isToolsEntry()) {
            this.selectedIndex = 0;
        } else if (AppSettings2.getInstance(this.activity).getPreferredQuality() > 0) {
            // When the preference is positive, the first non-tools record whose quality equals it
            // wins; for a preference of 720 and records of qualities 360, 720, 720 the index
            // becomes 1. A preference of 10000 also lands here when the first record is a tools
            // entry.
            int index = 0;
            while (true) {
                if (index < records.size()) {
                    Record record = records.get(index);
                    if (!record.isToolsEntry() && record.getQuality() == AppSettings2.getInstance(this.activity).getPreferredQuality()) {
                        this.selectedIndex = index;
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
        }
        // Fallback when neither preference rule matched: select the first record that is not a
        // tools entry, so an empty or all-tools list leaves the index at -1.
        if (this.selectedIndex == -1) {
            int index = 0;
            while (true) {
                if (index >= records.size()) {
                    break;
                } else if (!records.get(index).isToolsEntry()) {
                    this.selectedIndex = index;
                    break;
                } else {
                    index++;
                }
            }
        }
        // The bounds check keeps an empty or all-tools list from reaching the rename view.
        int i = this.selectedIndex;
        if (i >= 0 && i < records.size()) {
            renameView.showRecord(records.get(this.selectedIndex), records);
        }
    }

    private void onItemClicked(Record record, int position, View v) {
        // Tools entries act as buttons: they open ToolsActivity, bringing an existing instance to
        // the front, and pass 1 as the extra when the record's status is 2 and 0 otherwise. They
        // then notify the listener and ask the host activity to refresh its records, all without
        // touching the selection.
        if (record.isToolsEntry()) {
            Intent intent = new Intent(this.activity, ToolsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra(StringResolver.resolve("", ""), record.getStatus() == 2 ? 1 : 0);
            this.activity.startActivity(intent);
            this.listener.onToolsOpened();
            this.activity.refreshRecords();
            return;
        }
        // Any other row becomes the selection; notifyDataSetChanged rebinds the visible rows so
        // the old row loses its stroke and tick and the new one gains them.
        this.selectedIndex = position;
        notifyDataSetChanged();
        this.renameView.showRecord(record, this.records);
    }

    private void applySelectedStroke(View view, boolean selected) {
        // The background must be a GradientDrawable or the cast throws; the stroke is 2 dp wide,
        // taking the selected color when selected and a parsed fixed color otherwise.
        int strokeColor = selected
                ? ContextCompat.getColor(this.activity, StringIds.selectedStrokeColor)
                : Color.parseColor(StringResolver.resolve("", ""));
        ((GradientDrawable) view.getBackground()).setStroke(CommonUtils.dpToPx(2.0f), strokeColor);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.records.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        // A tagged convertView is reused with its holder, saving the findViewById lookups; only a
        // view without a tag is inflated fresh.
        if (convertView != null && convertView.getTag() != null) {
            holder = (RecordHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this.activity).inflate(LayoutRes.recordItem, null);
            holder = new RecordHolder();
            holder.toolsIcon = (ImageView) convertView.findViewById(ViewIds.toolsIcon);
            holder.selectedIcon = (ImageView) convertView.findViewById(ViewIds.selectedIcon);
            holder.typeLabel = (TextView) convertView.findViewById(ViewIds.typeLabel);
            holder.sizeLabel = (TextView) convertView.findViewById(ViewIds.sizeLabel);
            holder.itemView = convertView.findViewById(ViewIds.itemView);
            holder.borderView = convertView.findViewById(ViewIds.borderView);
            holder.toolsButton = convertView.findViewById(ViewIds.toolsButton);
            convertView.setTag(holder);
        }
        ArrayList<Record> arrayList = this.records;
        // A null list or a position beyond its end returns the row without binding it.
        if (!(arrayList == null || position >= arrayList.size())) {
            Record record = this.records.get(position);
            // Quality 0 and quality 10 get their own labels; any other value is shown as the
            // number followed by a resolved suffix.
            if (record.getQuality() == 0) {
                holder.typeLabel.setText(StringResolver.resolve("", ""));
            } else if (record.getQuality() == 10) {
                holder.typeLabel.setText(this.activity.getString(MessageRes.qualityLabel));
            } else {
                holder.typeLabel.setText(record.getQuality() + StringResolver.resolve("", ""));
            }
            holder.sizeLabel.setVisibility(View.VISIBLE);
            applySelectedStroke(holder.borderView, position == this.selectedIndex);
            // 0 and 8 are View.VISIBLE and View.GONE, so the tick shows only on the selected row.
            holder.selectedIcon.setVisibility(position == this.selectedIndex ? 0 : 8);
            // A negative size shows an unknown-size text, zero hides the tools button, and a
            // positive size is formatted into a readable unit by Formatter.
            if (record.getFileSize() < 0) {
                holder.sizeLabel.setText(this.activity.getString(StringRes.unknownSize));
            } else if (record.getFileSize() == 0) {
                holder.toolsButton.setVisibility(View.GONE);
            } else {
                holder.sizeLabel.setText(Formatter.formatFileSize(this.activity, record.getFileSize()));
            }
            // Tools entries show the tools button and icon and hide the size label set above, so
            // their size never appears.
            if (record.isToolsEntry()) {
                holder.toolsButton.setVisibility(View.VISIBLE);
                holder.toolsIcon.setVisibility(View.VISIBLE);
                holder.sizeLabel.setVisibility(View.GONE);
            } else {
                holder.toolsIcon.setVisibility(View.GONE);
            }
            // The click listener captures this bind's record and position, replacing the one set
            // when a recycled view showed another row.
            holder.itemView.setOnClickListener(view -> onItemClicked(record, position, view));
        }
        return convertView;
    }
}
