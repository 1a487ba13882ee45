/*
 * Binds a list of Record objects to checkable rows. Records whose isSelected() is true show an
 * icon; tapping one brings ToolsActivity to the front, tells the RecordActionListener and closes
 * the drawer. Each other record shows a checkbox that mirrors isPaused(); tapping the row flips
 * that flag, redraws the list and tells the optional OnRecordCheckedListener. The adapter keeps
 * the caller's list reference, so the flags it flips are the caller's objects. allChecked reports
 * whether every non-null record has the paused flag set.
 */
package app.adapter;

import android.content.Intent;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;

import app.model2.RecordActionListener;

import app.res.R;
import app.res.StringResolver;

import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.view.DrawerRenameView;

public class CheckableRecordAdapter extends BaseAdapter {

    /**
     * Fired after a tap on an unselected row has flipped its paused flag; the argument is the
     * record in its new state.
     */
    public interface OnRecordCheckedListener {
        void onChecked(Record rec);
    }

    private OnRecordCheckedListener listener;

    public void setListener(OnRecordCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Public and shared with the caller; getView, getCount and allChecked read it on each call, so
     * edits made through it appear after notifyDataSetChanged.
     */
    public ArrayList<Record> records;
    private final RecordActionListener host;
    private final HostActivity activity;
    /**
     * Only getView changes its visibility, and only while binding an unselected row.
     */
    private final View emptyView;

    public CheckableRecordAdapter(HostActivity activity, ArrayList<Record> records, RecordActionListener host, View emptyView) {
        this.activity = activity;
        this.records = records;
        this.host = host;
        this.emptyView = emptyView;
        // If exactly one record is unselected, it starts checked. For [selected, unselected,
        // selected] the count is 1 and the index is 1, so record 1 gets paused = true; with zero
        // or two or more unselected, no flag changes. The list must be non-null.
        int unselectedCount = 0;
        int singleUnselected = 0;
        for (int i = 0; i < records.size(); i++) {
            Record rec = records.get(i);
            if (!rec.isSelected()) {
                unselectedCount++;
                singleUnselected = i;
            }
        }
        if (unselectedCount == 1) {
            records.get(singleUnselected).setPaused(true);
        }
    }

    public int getCount() {
        return records.size();
    }

    /**
     * Always null; callers reach records through the public field instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableViewHolder holder;

        // Only views tagged with a CheckableViewHolder are reused; any other view is replaced by a
        // fresh inflation with no parent.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_list_checkable_record, null);
            holder = new CheckableViewHolder();
            holder.row = convertView.findViewById(R.id.ll_rect_content);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_top_right);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.renameView = (DrawerRenameView) convertView.findViewById(R.id.tv_present);
            convertView.setTag(holder);
        } else {
            holder = (CheckableViewHolder) convertView.getTag();
        }

        final Record item = this.records.get(position);

        // Rebound on every bind so a recycled row acts on the record it shows now, not the one it
        // showed before.
        holder.row.setOnClickListener(v -> onRowClick(item, v));

        holder.renameView.bind(item, this.records, false);
        if (item.isSelected()) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Shows the same flag that onRowClick flips and allChecked tests.
            holder.checkBox.setChecked(item.isPaused());
            int uncheckedNum = 0;
            for (final Record t : records) {
                if (!t.isSelected()) {
                    ++uncheckedNum;
                }
            }
            if (uncheckedNum == 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public boolean allChecked() {
        // A null or empty list counts as not all checked. Null entries are skipped, so [paused,
        // null, paused] gives true.
        if (this.records == null || this.records.isEmpty()) {
            return false;
        }
        for (final Record t : this.records) {
            if (t != null && !t.isPaused()) {
                return false;
            }
        }
        return true;
    }

    private void onRowClick(final Record rec, View view) {
        if (rec.isSelected()) {
            Intent intent = new Intent(activity, ToolsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The extra is 1 when the record's priority is 2 and 0 otherwise.
            intent.putExtra(StringResolver.resolve("", ""), rec.getPriority() == 2 ? 1 : 0);
            activity.startActivity(intent);
            host.onRecordOpened();
            activity.closeDrawer();
        } else {
            // Flip the flag first and redraw, so the listener is told after the checkbox already
            // shows the new state.
            rec.setPaused(!rec.isPaused());
            notifyDataSetChanged();
            // Read once into a local; with no listener set, nobody is told.
            OnRecordCheckedListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onChecked(rec);
            }
        }
    }

    private class CheckableViewHolder {
        ImageView icon;
        DrawerRenameView renameView;
        View row;
        CheckBox checkBox;
    }
}
