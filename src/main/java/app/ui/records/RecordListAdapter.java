/*
 * Backs a RecordListFragment's list of Record rows. getView binds each record into a recycled row
 * and wires its taps to private handlers. The fragment's selectMode decides whether a row tap
 * opens the record or toggles its paused flag, and that flag is also the select-mode checkbox
 * state. A per-row info icon opens a bottom action sheet whose buttons lead to confirm dialogs or
 * to the host activity. The records list is held by reference, so removals here change the
 * caller's list.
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.db.RecordDao;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.signin.RecordListFragment;
import app.util3.AndroidUtils;
import app.util3.EventReporter;
import app.util3.ImageLoadHelper;
import app.util3.SizeLoadTask;

import confirm.ConfirmDialog;
import lockbase.HostActivity;

import java.io.File;
import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {
    /**
     * Taken from the fragment at construction. It must be a HostActivity or the cast fails.
     */
    private HostActivity activity;
    /**
     * Same list object the caller passed in. deleteRecord removes entries from it directly.
     */
    private ArrayList<Record> records;
    /**
     * Package-visible so DeleteConfirmListener can call back into the fragment through the
     * adapter.
     */
    RecordListFragment fragment;
    /**
     * Only one sheet is kept. showActionSheet cancels a showing one before building a new sheet,
     * and dismissSheet closes it.
     */
    private BottomSheetDialog actionSheet;

    public RecordListAdapter(RecordListFragment fragment, ArrayList<Record> records) {
        this.fragment = fragment;
        // getActivity is read only once, so the fragment must already be attached. Most later
        // calls use this reference without a null check.
        activity = (HostActivity) fragment.getActivity();
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position. getView reads records by index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when a record is removed.
        return i;
    }

    /**
     * Opens the action sheet for this row's record. The clicked view is not used.
     */
    private void onInfoClick(Record record, View view) {
        showActionSheet(record);
    }

    /**
     * Flips the paused flag, which getView shows as the checkbox state in select mode. It then
     * refreshes the action bar and redraws the rows.
     */
    private void onCheckToggle(Record record, View view) {
        record.setPaused(!record.isPaused());
        fragment.updateActionBar(true);
        notifyDataSetChanged();
    }

    private void onItemClick(Record record, View view) {
        // In normal mode a row tap opens the record. In select mode it toggles the record exactly
        // as the checkbox does.
        if (fragment.selectMode == fragment.modeNormal) {
            openRecord(record);
        } else {
            record.setPaused(!record.isPaused());
            fragment.updateActionBar(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Long press marks the record and switches the fragment into select mode. Returning true
     * consumes the event, so no click follows.
     */
    private boolean onItemLongClick(Record record, View view) {
        record.setPaused(true);
        fragment.enterSelectMode();
        return true;
    }

    /**
     * Dispatches on the id of the tapped sheet button. Delete-file asks for confirmation with a
     * count of 1 in the title, open-link passes the label to the host, and delete-record goes
     * through confirmDelete.
     */
    private void onSheetAction(Record record, View view) {
        if (view.getId() == ViewIds.actionDeleteFile) {
            activity.showConfirmDialog(activity.getString(StringRes.removeTitle, Integer.valueOf(1)), activity.getString(StringRes.removeMessage), activity.getString(StringRes.remove), activity.getString(StringRes.cancel),new DeleteConfirmListener(this,record));
        } else if (view.getId() == ViewIds.actionOpenLink) {
            activity.openPath(record.getLabel());
        } else if (view.getId() == ViewIds.actionDeleteRecord) {
            confirmDelete(record);
        }
        // The sheet closes after every tap, including ids that match no branch.
        actionSheet.dismiss();
    }

    /**
     * Opens the record only if its file is still on disk. Otherwise control falls through to
     * deleteRecord.
     */
    private void openRecord(Record record) {
        if (record.resolveFile(activity).exists()) {
            fragment.launchingExternal = true;
            // The first open marks the record viewed, saves it through RecordDao and redraws,
            // which hides the row's date label in getView.
            if (!record.isViewed()) {
                record.setViewed(true);
                RecordDao.getInstance().updateTime(activity, record);
                notifyDataSetChanged();
            }
            // The whole list is passed along with the chosen record.
            activity.openRecord(record, records);
            if (record.getStatus() == 2) {
                EventReporter.logAlways(activity, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            }
            return;
        }
        // Missing file: the record is dropped from the list and resubmitted through deleteRecord.
        deleteRecord(record);
    }

    /**
     * Handles a record whose file is gone. In order: show a toast, remove the record from this
     * list and redraw, delete its database row, set status 1, fold subPath into basePath, then
     * resubmit it through the activity.
     */
    private void deleteRecord(Record record) {
        activity.showToast(StringRes.fileNotFound, 1);
        records.remove(record);
        notifyDataSetChanged();
        // The database row is deleted using record.getLength() as the key.
        RecordDao.getInstance().deleteById(activity, record.getLength());
        record.setStatus(1);
        // Example: basePath "a/" with subPath "b" becomes basePath "a/b" with subPath null.
        // Nothing changes when subPath is null or empty.
        if (!TextUtils.isEmpty(record.getSubPath())) {
            record.setBasePath(record.getBasePath() + record.getSubPath());
            record.setSubPath(null);
        }
        activity.resubmitRecord(record);
    }



    /**
     * Asks for confirmation under an empty title. On confirm the activity deletes the record and
     * the fragment reloads, and each step is skipped if its reference is null.
     */
    private void confirmDelete(Record record) {
        activity.showConfirmDialog("", activity.getString(StringRes.deleteMessage), activity.getString(StringRes.delete), activity.getString(StringRes.cancel), new ConfirmDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                if (activity != null) {
                    activity.deleteRecord(record);
                    if (fragment != null) {
                        fragment.reloadAfterChange();
                    }
                }
            }
        });
    }

    /**
     * Any sheet still showing is cancelled first. Failures there are printed and ignored, so a new
     * sheet is still built.
     */
    private void showActionSheet(Record record) {
        try {
            if (actionSheet != null && actionSheet.isShowing()) {
                actionSheet.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionSheet = new BottomSheetDialog(activity);
        View inflate = View.inflate(activity, LayoutRes.recordActionSheet, null);
        // One listener serves all three buttons, and onSheetAction tells them apart by view id.
        View.OnClickListener actionListener1 = inflate1 -> onSheetAction(record, inflate1);
        // Delete-file is offered only while the file exists and open-link only when the record has
        // a label. Delete-record is always offered.
        if (new File(record.getFilePath(activity)).exists()) {
            inflate.findViewById(ViewIds.actionDeleteFile).setOnClickListener(actionListener1);
        } else {
            inflate.findViewById(ViewIds.actionDeleteFile).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(record.getLabel())) {
            inflate.findViewById(ViewIds.actionOpenLink).setOnClickListener(actionListener1);
        } else {
            inflate.findViewById(ViewIds.actionOpenLink).setVisibility(View.GONE);
        }
        inflate.findViewById(ViewIds.actionDeleteRecord).setOnClickListener(actionListener1);
        ((TextView) inflate.findViewById(ViewIds.sheetTitle)).setText(record.getTitle());
        actionSheet.setContentView(inflate);
        // The parent exists only after setContentView, so this must follow it.
        // BottomSheetBehavior.from needs that container.
        View parent = (View) inflate.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Measuring with unspecified specs gives the content's natural height. That height becomes
        // the peek height, so the sheet opens showing all of its content.
        inflate.measure(0, 0);
        behavior.setPeekHeight(inflate.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The cast relies on the same CoordinatorLayout parent that BottomSheetBehavior.from
        // required above.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = 49;
        parent.setLayoutParams(params);
        actionSheet.show();
    }

    /**
     * Binds one record into a new or recycled row. Every view whose state varies is reset, so
     * nothing carries over from the record last shown in that row.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder viewHolder;
        // A view is reused only if it carries a holder tag. Otherwise a fresh row is inflated and
        // its holder stored as the tag.
        if (!(view == null || view.getTag() == null)) {
            viewHolder = (RecordViewHolder) view.getTag();
        } else {
            // Inflated without a parent, so the layout params of the row's root in the XML are not
            // applied.
            view = LayoutInflater.from(activity).inflate(LayoutRes.recordItem, null);
            viewHolder = new RecordViewHolder();
            viewHolder.row = view.findViewById(ViewIds.itemRow);
            viewHolder.checkArea = view.findViewById(ViewIds.itemCheckArea);
            viewHolder.checkArea.setClipToOutline(true);
            viewHolder.thumbnail = view.findViewById(ViewIds.itemThumbnail);
            viewHolder.typeIcon = view.findViewById(ViewIds.itemTypeIcon);
            viewHolder.sizeLabel = view.findViewById(ViewIds.itemSizeLabel);
            viewHolder.nameLabel = view.findViewById(ViewIds.itemName);
            // The colour is set once, when the row is created, since it does not vary per record.
            viewHolder.nameLabel.setTextColor(activity.getResources().getColor(StringIds.nameText));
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
        Record record = records.get(i);
        viewHolder.nameLabel.setText(record.getFileName());
        // Unviewed records show the date label. Viewed ones hide it and show progress only when
        // status is 2 and progress is above 0; for example, progress 40 sets the bar to 40 and the
        // label text begins with 40.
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
        // A missing size is read from the file once and stored on the record, so later binds skip
        // the disk check.
        if (record.getFileSize() <= 0 && record.resolveFile(activity).exists()) {
            record.setFileSize(record.resolveFile(activity).length());
        }
        // Size views are hidden whenever no positive size is known, for example when the record
        // has no file on disk.
        if (record.getFileSize() <= 0) {
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.totalSizeLabel.setVisibility(View.GONE);
        } else {
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setText(Formatter.formatFileSize(activity, record.getFileSize()));
            // The total-size label gets a fixed value but stays invisible, so it keeps its space
            // in the layout.
            viewHolder.totalSizeLabel.setVisibility(View.INVISIBLE);
            viewHolder.totalSizeLabel.setText(Formatter.formatFileSize(activity, 11966666));
        }
        // Reset before loading, since a recycled row may still hold another record's thumbnail,
        // duration or icons.
        viewHolder.thumbnail.setVisibility(View.INVISIBLE);
        viewHolder.sizeLabel.setVisibility(View.GONE);
        viewHolder.typeIcon.setImageResource(DimenIds.placeholder);
        viewHolder.statusIcon.setImageResource(DimenIds.placeholder);
        // Without a stored thumbnail, the file itself is passed to the circular image loader.
        if (TextUtils.isEmpty(record.getThumbnail())) {
            ImageLoadHelper.loadCircle(activity, viewHolder.thumbnail, record.resolveFile(activity));
        } else {
            ImageLoadHelper.loadCircle(activity, viewHolder.thumbnail, record.getThumbnail());
        }
        // With duration 0 and the file present, the label is tagged with the file path and a
        // SizeLoadTask is started. Otherwise the label stays hidden from the reset above.
        if (record.getDuration() == 0) {
            if (record.resolveFile(activity).exists()) {
                viewHolder.sizeLabel.setTag(record.getFilePath(activity));
                new SizeLoadTask(activity, viewHolder.sizeLabel, record).execute(new String[0]);
            }
        } else {
            viewHolder.sizeLabel.setVisibility(View.VISIBLE);
            viewHolder.sizeLabel.setText(AndroidUtils.formatDuration(record.getDuration()));
        }
        // Normal mode shows the info icon and select mode shows a checkbox that reflects the
        // paused flag. INVISIBLE keeps the hidden one's space.
        if (fragment.selectMode == fragment.modeNormal) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(record.isPaused());
        }
        // Listeners are rebound on every call because a recycled row may now show a different
        // record.
        viewHolder.checkIcon.setOnClickListener(inflate -> onInfoClick(record, inflate));
        viewHolder.checkBox.setOnClickListener(inflate -> onCheckToggle(record, inflate));
        viewHolder.row.setOnClickListener(inflate -> onItemClick(record, inflate));
        viewHolder.row.setOnLongClickListener(inflate -> onItemLongClick(record, inflate));
        return view;
    }

    /**
     * Closes the action sheet if it is showing, and ignores any exception.
     */
    public void dismissSheet() {
        try {
            if (actionSheet != null && actionSheet.isShowing()) {
                actionSheet.dismiss();
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Caches a row's views in its tag, so findViewById runs only when the row is first inflated.
     */
    private class RecordViewHolder {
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

        private RecordViewHolder() {
        }

    }
}
