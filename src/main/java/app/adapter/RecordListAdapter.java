/*
 * Renders download records for RecordListFragment2 and puts ad rows (records with status 1000)
 * among them. For each record row, getView reads byte counts and status from DownloadEngine under
 * an id built from title and file path, then bindProgress turns them into progress bars, size
 * text, status text and the action icon. updateProgressRow later calls bindProgress again for just
 * the visible row that matches a ProgressUpdate. The host's selectionMode decides what taps do: in
 * selection mode taps flip the record's paused flag, which serves as the selection mark, and in
 * normal mode the row offers delete, open and an action button whose effect depends on the engine
 * state. The record list is shared with the caller, and bindProgress can remove finished records
 * from it.
 */
package app.adapter;

import app.downloads.RecordListFragment2;

import app.dialogs.EventHandler;
import app.dialogs.MediaFileActions;
import app.dialogs.PermissionHelper;

import app.config2.DownloadStore;
import app.config2.PathUtils;

import app.db.RecordDao;

import app.download.DownloadEngine;

import app.res.R;
import app.res.StringResolver;

import app.util3.DialogUtils;
import app.util3.FileUtils;
import app.util3.ImageLoadHelper;
import app.util3.RecordHelper;
import app.util3.RecordUploader;
import app.util3.RemoteConfig;
import app.util3.SpeedTracker;
import app.util3.AppSettings2;
import app.util3.UrlCategory;

import app.ads5.ThemedBanner;

import confirm.ConfirmDialog;

import app.messages.MessageRes;

import app.util3.Messages.ProgressUpdate;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import videodownloader.downloader.videoplayer.activity.ToolsActivity;

public class RecordListAdapter extends BaseAdapter {

    private final Activity activity;

    private final RecordListFragment2 host;
    /**
     * Shared with the host. bindProgress removes entries from it in the completed case, so
     * positions can shift between binds.
     */
    private final ArrayList<Record> records;

    public RecordListAdapter(RecordListFragment2 host, ArrayList<Record> records) {
        this.host = host;
        this.activity = host.getActivity();
        this.records = records;
    }

    public int getCount() {
        return records.size();
    }

    /**
     * Always null; records are reached by position through the list.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Status 1000 marks an ad placeholder (type 1). Any other status, or a position past the
        // end, gives type 0.
        if (position < records.size()) {
            Record r = records.get(position);
            if (r.getStatus() == 1000) {
                return 1; // ad type
            }
            return 0; // record type
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Ad rows are inflated fresh on every call and never tagged, so the record branch below
        // never reuses them. A banner goes in only when the activity is ToolsActivity, its ads are
        // not hidden and tab 0 is current; otherwise the empty row is returned.
        if (getItemViewType(position) == 1) {
            View rowView = LayoutInflater.from(activity).inflate(R.layout.item_list_record_ad, null);
            if (activity instanceof ToolsActivity &&
                    !((ToolsActivity) activity).hideAds &&
                    ((ToolsActivity) activity).getCurrentTab() == 0) {
                LinearLayout adLayout = rowView.findViewById(R.id.ad_layout);
                // Background resource 0 removes any border left by an earlier bind.
                if (RemoteConfig.isLoggingEnabled(activity)) {
                    adLayout.setBackgroundResource(R.drawable.hwads_border);
                } else {
                    adLayout.setBackgroundResource(0);
                }
                ThemedBanner.getInstance().showIn(activity, adLayout);
            }
            return rowView;
        }

        View rowView;
        final RecordViewHolder holder;

        // Only tagged views are reused, so an untagged ad row arriving as convertView is replaced
        // with a new record row.
        if (convertView != null && convertView.getTag() != null) {
            rowView = convertView;
            holder = (RecordViewHolder) rowView.getTag();
        } else {
            rowView = LayoutInflater.from(activity).inflate(R.layout.item_list_record, null);
            holder = new RecordViewHolder();
            holder.container = rowView.findViewById(R.id.rl_download_container);
            holder.clipLayout = rowView.findViewById(R.id.rl_clip_iv);
            // Clips the thumbnail container to its outline so the image follows the layout's
            // shape.
            holder.clipLayout.setClipToOutline(true);
            holder.thumbnail = rowView.findViewById(R.id.iv_thumbnail);
            holder.typeIcon = rowView.findViewById(R.id.btn_type_tag);
            holder.titleText = rowView.findViewById(R.id.tv_title);
            holder.progressA = rowView.findViewById(R.id.pb_cover_a);
            holder.progressB = rowView.findViewById(R.id.pb_cover_b);
            holder.progressC = rowView.findViewById(R.id.pb_cover_c);
            holder.sizeText = rowView.findViewById(R.id.tv_size);
            holder.statusText = rowView.findViewById(R.id.tv_state);
            holder.speedText = rowView.findViewById(R.id.tv_speed_cancel);
            holder.selectBox = rowView.findViewById(R.id.cb_status);
            holder.menuButton = rowView.findViewById(R.id.iv_menu);
            holder.shareButton = rowView.findViewById(R.id.iv_share);
            holder.moreButton = rowView.findViewById(R.id.iv_option);
            rowView.setTag(holder);
        }

        final Record item = records.get(position);

        // Reset all three bars before binding so a recycled row never shows the previous record's
        // progress.
        holder.progressA.setProgress(0);
        holder.progressB.setProgress(0);
        holder.progressC.setProgress(0);

        holder.titleText.setText(item.getDisplayText());

        // 不管什么状态，都用统一方法绑定一次
        int idx = PathUtils.generateId(item.getTitle(), item.getFilePath(activity));
        long total = DownloadEngine.getInstance().getTotal(idx);
        long soFar = DownloadEngine.getInstance().getSoFar(idx);
        byte engineStateInit = DownloadEngine.getInstance().getStatus(idx);
        long speedInit = SpeedTracker.getSpeed(item.getFilePath(activity), soFar);

        // syncAll is true here, so all three bars get the same value on a full bind.
        bindProgress(holder, engineStateInit, soFar, total, speedInit, item, true);

        // 类型图标 + 右侧缩略图
        holder.thumbnail.setVisibility(View.INVISIBLE);
        // In this switch, getStatus picks the file-type icon. For status 2 with no URL, the
        // thumbnail comes from the temp file only past the halfway point: with a total of 10 MB, 6
        // MB done loads the temp path, while 5 MB done (or either value 0) loads a transparent
        // placeholder. When a URL is present, it is loaded directly.
        switch (item.getStatus()) {
            case 2:
                holder.typeIcon.setImageResource(R.drawable.icon_file_image);
                if (TextUtils.isEmpty(item.getUrl())) {
                    if (soFar == 0 || total == 0 || soFar <= total / 2) {
                        ImageLoadHelper.loadWithRadius(activity, holder.thumbnail, android.R.color.transparent, android.R.color.transparent);
                    } else {
                        ImageLoadHelper.loadCircle(activity, holder.thumbnail, PathUtils.getTempPath(item.getFilePath(activity)));
                    }
                } else {
                    ImageLoadHelper.loadCircle(activity, holder.thumbnail, item.getUrl());
                }
                break;
            case 3:
                holder.typeIcon.setImageResource(R.drawable.icon_file_ffmpeg);
                // The title string is passed as the image source here.
                ImageLoadHelper.loadCircle(activity, holder.thumbnail, item.getTitle());
                break;
            case 4:
                holder.typeIcon.setImageResource(R.drawable.ic_file_video);
                break;
            case 6:
                holder.typeIcon.setImageResource(R.drawable.icon_file_other);
                break;
            case 7:
                holder.typeIcon.setImageResource(R.drawable.ic_file_compress);
                break;
            default:
                holder.typeIcon.setImageResource(R.drawable.icon_file_audio);
                break;
        }

        // 根据 host 状态切换右侧控件
        if (host.selectionMode == host.modeNormal) {
            // Normal mode shows the menu and action buttons and hides the checkbox. The share
            // button is visible only when the record has a non-empty label.
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getLabel())) {
                holder.shareButton.setVisibility(View.INVISIBLE);
            } else {
                holder.shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Selection mode shows only the checkbox, checked from the paused flag that the click
            // handlers flip.
            holder.menuButton.setVisibility(View.INVISIBLE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(item.isPaused());
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.shareButton.setVisibility(View.INVISIBLE);
        }

        // All handlers are rebound on each bind, capturing this bind's record, or its position for
        // the action button.
        holder.menuButton.setOnClickListener(v -> onMenuClick(item, v));
        holder.selectBox.setOnClickListener(v -> onCheckClick(item, v));
        holder.container.setOnClickListener(v -> onItemClick(item, v));
        holder.container.setOnLongClickListener(v -> onItemLongClick(item, v));
        holder.shareButton.setOnClickListener(v -> onOpenClick(item, v));
        // Passes the position rather than the record; runActionAt re-reads the list and ignores
        // positions that are now out of range.
        holder.moreButton.setOnClickListener(v -> onActionClick(position, v));
        holder.statusText.setOnClickListener(v -> onStatusClick(item, v));

        return rowView;
    }

    private void onMenuClick(final Record record, View view) {
        showDeleteDialog(record);
    }

    private void onCheckClick(final Record record, View view) {
        // Flips the selection mark, lets the host refresh its selection title, then redraws the
        // rows.
        record.setPaused(!record.isPaused());
        host.setSelectionTitle(true);
        notifyDataSetChanged();
    }

    private void onItemClick(final Record record, View view) {
        // Taps on the row body only matter in selection mode; in any other mode they do nothing.
        if (host.selectionMode == host.modeSelect) {
            record.setPaused(!record.isPaused());
            host.setSelectionTitle(true);
            notifyDataSetChanged();
        }
    }

    private boolean onItemLongClick(final Record record, View view) {
        // Sets rather than flips the mark, so the long-pressed record is always the first one
        // selected when the host enters selection mode.
        record.setPaused(true);
        host.enterSelectionMode();
        return true;
    }

    private void onOpenClick(final Record record, View view) {
        // 被标记的记录先提示并删除
        if (UrlCategory.isSuspicious(activity, record.getFilePath(activity))) {
            // A record that UrlCategory flags as suspicious is announced with a toast, its stored
            // entries under the label are cleared, and it is deleted before the viewer opens.
            MediaFileActions.showToast(activity, activity.getString(R.string.toast_record_removed), 1);
            DownloadStore.getInstance().clearRecords(record.getLabel());
            MediaFileActions.deleteRecord(activity, record);
        }
        MediaFileActions.openInWebViewer(activity, record.getLabel());
    }

    private void onActionClick(int position, View view) {
        runActionAt(position);
    }

    /**
     * Compares the status text bindProgress wrote with the known error strings, ignoring case, so
     * the click follows what the row shows. "Needs action" starts an activity for a resolved
     * action and falls back to the error dialog if that throws. "Pending" opens the host's
     * preferences. Any other text shows the error dialog.
     */
    private void onStatusClick(final Record record, View view) {
        if (!(view instanceof TextView)) return;
        // Both sides are lowercased because bindProgress lowercases most of the status strings it
        // writes.
        String text = ((TextView) view).getText().toString().toLowerCase();
        if (text.equals(activity.getString(R.string.error_needs_action).toLowerCase())) {
            try {
                Intent intent = new Intent(StringResolver.resolve("", ""));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                showErrorDialog(record);
            }
        } else if (text.equals(activity.getString(R.string.error_pending).toLowerCase())) {
            host.openLightningPrefs();
        } else {
            showErrorDialog(record);
        }
    }

    private void resumeDownload(final Record record) {
        startDownload(record);
    }

    // 删除前二次确认
    private void showDeleteDialog(final Record record) {
        // Deletion happens only on confirm; cancelling leaves the record as is.
        MediaFileActions.showTwoButtonDialog(activity, "",
                activity.getString(R.string.delete_message),
                activity.getString(R.string.action_delete),
                activity.getString(R.string.action_cancel),
                new ConfirmDialog.ActionCallback() {
                    @Override
                    public void onConfirm() {
                        MediaFileActions.deleteRecord(activity, record);
                    }
                });
    }

    private void showErrorDialog(Record record) {
        // A null or empty category means no dialog at all. A reason containing the resolved marker
        // is replaced by the generic restricted message.
        String reason = UrlCategory.lookupCategory(activity, record.getFilePath(activity));
        if (TextUtils.isEmpty(reason)) return;
        if (reason.contains(StringResolver.resolve("", ""))) {
            reason = activity.getString(R.string.error_restricted);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.error_dialog_title));
        dialog.setMessage(reason);
        dialog.setPositiveButton(activity.getString(R.string.action_ok), null);
        DialogUtils.createDialog(activity, dialog);
    }

    private void startDownload(Record record) {
        // Only category 2 records with a save directory other than the writable directory are
        // moved. All others go straight to the engine with their stored name and directory.
        int category = UrlCategory.classify(activity, record.getFilePath(activity));
        if (category == 2 && record.getSaveDir() != null &&
                !record.getSaveDir().equals(FileUtils.getWritableDirectory(activity))) {
            // The name is split at the last match of the resolved separator. A match at index 0,
            // or none, leaves the extension empty and the whole name as the base. A match at index
            // 4 in an 8-character name gives base characters 0–3 and extension characters 4–7.
            int lastDot = record.getFileName().lastIndexOf(StringResolver.resolve("", ""));
            String baseName;
            String extension;
            if (lastDot > 0) {
                extension = record.getFileName().substring(lastDot);
                baseName = record.getFileName().substring(0, lastDot);
            } else {
                extension = "";
                baseName = record.getFileName();
            }
            String fileName = record.getFileName();
            File target = new File(FileUtils.getWritableDirectory(activity), record.getFileName());
            // On a name clash in the writable directory, the current time in milliseconds goes
            // between base and extension, so a retry gets a name that differs from the one on
            // disk.
            if (target.exists()) {
                fileName = baseName + StringResolver.resolve("", "")
                        + System.currentTimeMillis() + extension;
            }
            // The DAO is written only when the name actually changed; the directory and time are
            // updated in every relocation.
            if (!record.getFileName().equals(fileName)) {
                record.setFileName(fileName);
                RecordDao.getInstance().updateName(activity, record);
            }
            record.setSaveDir(AppSettings2.getInstance(activity).getSaveDir());
            RecordDao.getInstance().updateTime(activity, record);
        }

        // Hands the record to EventHandler on every path, then redraws and shows a toast.
        EventHandler.getInstance().startDownload(activity, record);

        notifyDataSetChanged();
        MediaFileActions.showToast(activity, activity.getString(R.string.download_started), 1);
    }

    private void runActionAt(int position) {
        // The position was captured at bind time and the list may have shrunk since, so
        // out-of-range values are ignored.
        if (position < 0 || position >= records.size()) return;
        final Record record = records.get(position);
        int idx = PathUtils.generateId(record.getTitle(), record.getFilePath(activity));
        byte engineState = DownloadEngine.getInstance().getStatus(idx);

        // These states count as startable: paused, error, unknown to the engine (INVALID_STATUS),
        // and the two queued states. If requestStoragePermissions returns true, the download
        // starts at once. The lambda handed to it leads to the same startDownload through
        // resumeDownload.
        if (engineState == FileDownloadStatus.paused
                || engineState == FileDownloadStatus.error
                || engineState == FileDownloadStatus.INVALID_STATUS
                || engineState == FileDownloadStatus.toLaunchPool
                || engineState == FileDownloadStatus.toFileDownloadService) {
            if (PermissionHelper.requestStoragePermissions(activity, () -> resumeDownload(record))) {
                startDownload(record);
            }
            return;
        }

        // Active states pass the record to RecordUploader and redraw. Every other state, such as
        // completed, warn or blockComplete, does nothing here.
        if (engineState == FileDownloadStatus.pending
                || engineState == FileDownloadStatus.connected
                || engineState == FileDownloadStatus.progress
                || engineState == FileDownloadStatus.retry
                || engineState == FileDownloadStatus.started) {
            RecordUploader.uploadRecord(activity, record);
            notifyDataSetChanged();
        }
    }

    private void bindProgress(RecordViewHolder holder,
                              byte engineState,
                              long soFar,
                              long totalSize,
                              long speed,
                              Record item,
                              boolean syncAll) {

        // Guard the total before computing a percentage. A non-positive engine total falls back to
        // the record's file size, and progress past the total raises it to soFar plus 1 MiB so the
        // percentage stays under 100. With total 0, file size 0 and 5 MiB done, safeTotal is 6 MiB
        // and progress is 83; with 4 of 10 MiB it is 40.
        long safeTotal = totalSize;
        if (safeTotal <= 0) safeTotal = item.getFileSize();
        if (soFar > safeTotal) safeTotal = soFar + 1024L * 1024L;

        int progress = 0;
        // Progress stays 0 unless both values are positive, which also avoids dividing by zero.
        if (safeTotal > 0 && soFar > 0) {
            progress = (int) (soFar * 100.0 / safeTotal);
        }

        // The field is initialised at declaration; this re-creates it only if it was ever set to
        // null.
        if (this.random == null) this.random = new Random();
        int coverIndex = this.random.nextInt(4); // 0~3

        // A full bind sets all three bars. A partial bind from updateProgressRow sets at most one,
        // chosen by coverIndex; index 3 leaves all three unchanged.
        if (coverIndex == 0 || syncAll) {
            holder.progressA.setProgress(progress);
        }
        if (coverIndex == 1 || syncAll) {
            holder.progressB.setProgress(progress);
        }
        if (coverIndex == 2 || syncAll) {
            holder.progressC.setProgress(progress);
        }

        // With a known total, the size text is "done" plus a resolved separator plus "total";
        // otherwise it is hidden.
        if (safeTotal > 0) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(Formatter.formatFileSize(activity, soFar)
                    + StringResolver.resolve("", "")
                    + Formatter.formatFileSize(activity, safeTotal));
        } else {
            holder.sizeText.setVisibility(View.INVISIBLE);
        }

        // Colors are reset on every bind because the error branch overrides both, and a recycled
        // row would keep them.
        holder.statusText.setTextColor(activity.getResources().getColor(R.color.status_text));
        holder.moreButton.setColorFilter(activity.getResources().getColor(R.color.status_icon), PorterDuff.Mode.SRC_ATOP);

        // The speed line is shown only while bytes are flowing (progress or blockComplete).
        if (engineState == FileDownloadStatus.progress || engineState == FileDownloadStatus.blockComplete) {
            holder.speedText.setVisibility(View.VISIBLE);
        } else {
            holder.speedText.setVisibility(View.GONE);
        }

        switch (engineState) {
            case FileDownloadStatus.warn:
            case FileDownloadStatus.pending:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.retry:
            case FileDownloadStatus.started:
                holder.moreButton.setImageResource(R.drawable.ic_action_wait);
                holder.statusText.setText(activity.getString(R.string.status_waiting));
                break;
            case FileDownloadStatus.completed:
                // Priorities 4 and 5 are shown as processing instead of finished. For other
                // priorities, an existing file updates the DAO status to 2, removes the record
                // from the shared list and redraws, so the row leaves this list.
                if (item.getPriority() != 4 && item.getPriority() != 5) {
                    if (item.resolveFile(activity).exists()) {
                        RecordDao.getInstance().updateStatus(activity, item.getLength(), 2);
                        records.remove(item);
                        notifyDataSetChanged();
                        break;
                    }
                    // 文件不存在，给默认状态
                    holder.statusText.setText(activity.getString(R.string.status_paused).toLowerCase());
                    holder.moreButton.setImageResource(R.drawable.ic_action_resume);
                    // The file is missing, so the engine entry for this id and its temp path are
                    // cleared, and the row shows paused with the resume icon.
                    int idx1 = PathUtils.generateId(item.getTitle(), item.getFilePath(activity));
                    DownloadEngine.getInstance().clear(idx1, PathUtils.getTempPath(item.getFilePath(activity)));
                    break;
                }
                // Processing view: the first bar shows the speed value cast to int, the other two
                // bars are hidden, and the size text shows safeTotal on both sides of the
                // separator.
                holder.moreButton.setImageResource(R.drawable.ic_action_wait);
                holder.statusText.setText(activity.getString(R.string.status_processing));
                holder.progressA.setProgress((int) speed);
                holder.progressB.setVisibility(View.GONE);
                holder.progressC.setVisibility(View.GONE);
                holder.sizeText.setText(Formatter.formatFileSize(activity, safeTotal)
                        + StringResolver.resolve("", "")
                        + Formatter.formatFileSize(activity, safeTotal));
                break;
            case FileDownloadStatus.paused:
                holder.statusText.setText(activity.getString(R.string.status_paused).toLowerCase());
                holder.moreButton.setImageResource(R.drawable.ic_action_resume);
                break;
            case FileDownloadStatus.error:
                holder.moreButton.setColorFilter(activity.getResources().getColor(R.color.status_error), PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setImageResource(R.drawable.ic_action_retry);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.status_error));
                // The error text depends on the category: 1 needs action, 2 restricted, 4 pending
                // (neutral colors and wait icon), and 5 pending or unknown depending on
                // RecordHelper.isPending; anything else reads failed. onStatusClick compares
                // against these lowercased strings.
                int recordCategory = UrlCategory.classify(activity, item.getFilePath(activity));
                if (recordCategory == 1) {
                    holder.statusText.setText(activity.getString(R.string.error_needs_action).toLowerCase());
                } else if (recordCategory == 2) {
                    holder.statusText.setText(activity.getString(R.string.error_restricted).toLowerCase());
                } else if (recordCategory == 4) {
                    holder.statusText.setText(activity.getString(R.string.error_pending).toLowerCase());
                    holder.moreButton.setColorFilter(activity.getResources().getColor(R.color.status_icon), PorterDuff.Mode.SRC_ATOP);
                    holder.moreButton.setImageResource(R.drawable.ic_action_wait);
                } else if (recordCategory == 5) {
                    if (RecordHelper.isPending(activity, item)) {
                        holder.statusText.setTextColor(activity.getResources().getColor(R.color.status_text));
                        holder.statusText.setText(activity.getString(R.string.status_pending).toLowerCase());
                        holder.moreButton.setColorFilter(activity.getResources().getColor(R.color.status_icon), PorterDuff.Mode.SRC_ATOP);
                        holder.moreButton.setImageResource(R.drawable.ic_action_wait);
                    } else {
                        holder.statusText.setText(activity.getString(MessageRes.error_unknown).toLowerCase());
                    }
                } else {
                    holder.statusText.setText(activity.getString(R.string.error_failed).toLowerCase());
                }
                break;
            case FileDownloadStatus.INVALID_STATUS:
                // An id unknown to the engine splits on priority like the completed case, but
                // without the file check: priorities 4 and 5 show processing, all others show
                // paused.
                if (item.getPriority() != 4 && item.getPriority() != 5) {
                    holder.statusText.setText(activity.getString(R.string.status_paused).toLowerCase());
                    holder.moreButton.setImageResource(R.drawable.ic_action_resume);
                    break;
                }
                holder.moreButton.setImageResource(R.drawable.ic_action_wait);
                holder.statusText.setText(activity.getString(R.string.status_processing));
                holder.progressA.setProgress((int) speed);
                holder.progressB.setVisibility(View.GONE);
                holder.progressC.setVisibility(View.GONE);
                holder.sizeText.setText(Formatter.formatFileSize(activity, safeTotal)
                        + StringResolver.resolve("", "")
                        + Formatter.formatFileSize(activity, safeTotal));
                break;
            case FileDownloadStatus.progress:
            case FileDownloadStatus.blockComplete:
                holder.moreButton.setColorFilter(activity.getResources().getColor(R.color.status_active), PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setImageResource(R.drawable.ic_action_pause);
                int speedPercent = this.random.nextInt(40) + 30;
                holder.statusText.setText(Formatter.formatFileSize(activity, speed) + StringResolver.resolve("", ""));
                holder.speedText.setText(StringResolver.resolve("", "")
                        + Formatter.formatFileSize(activity, speed * speedPercent / 100L)
                        + StringResolver.resolve("", ""));
                break;
            default:
                // Any other state shows paused without lowercasing and in the default color.
                holder.statusText.setText(activity.getString(R.string.status_paused));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.status_default));
                holder.moreButton.setImageResource(R.drawable.ic_action_resume);
                break;
        }
    }

    private class RecordViewHolder {
        RelativeLayout container;
        RelativeLayout clipLayout;
        ImageView thumbnail;
        ImageView typeIcon;
        TextView titleText;
        ProgressBar progressA;
        ProgressBar progressB;
        ProgressBar progressC;
        TextView sizeText;
        TextView statusText;
        TextView speedText;
        CheckBox selectBox;
        ImageView menuButton;
        ImageView shareButton;
        ImageView moreButton;
    }

    /**
     * Shared by bindProgress for picking which bar to update in partial binds.
     */
    private Random random = new Random();

    /**
     * 根据进度更新刷新对应的可见行
     */
    public void updateProgressRow(ProgressUpdate dInfo, ListView listView) {
        // The record's length is the key for finding its row. If the task tag isn't a Record or
        // any call throws, the key stays -1.
        long targetLength = -1;
        try {
            Record rec = (Record) dInfo.task.getTag();
            targetLength = rec.getLength();
        } catch (Throwable ignored) {
        }

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        int idx = -1;
        for (int i = 0; i < this.records.size(); i++) {
            Record r = this.records.get(i);
            if (r.getLength() == targetLength) {
                idx = i;
                break;
            }
        }
        // Only visible rows are redrawn. No match leaves idx at -1, which is below any first
        // visible position, so nothing happens. The child index is offset from the first visible
        // row: with first 5 and idx 7, child 2 is used.
        if (idx >= first && idx <= last) {
            View itemView = listView.getChildAt(idx - first);
            RecordViewHolder holder = (RecordViewHolder) itemView.getTag();
            // Ad rows carry no tag, so a matching position that shows an ad is skipped.
            if (holder == null) return;
            // syncAll is false, so only one randomly chosen bar changes per update.
            bindProgress(holder,
                    dInfo.status,
                    dInfo.soFarBytes,
                    dInfo.totalBytes,
                    dInfo.speed,
                    this.records.get(idx),
                    false);
        }
    }
}
