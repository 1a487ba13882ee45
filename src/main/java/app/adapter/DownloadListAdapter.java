/*
 * Binds a shared list of download records to list rows and carries out the actions offered for
 * each row. getView builds one of two row kinds. Status 1000 gives an ad row. Any other status
 * fills a cached holder with title, progress, size, icons and thumbnail chosen by status, then
 * wires the row, checkbox, long-press and "more" taps. The "more" button opens a bottom sheet, and
 * onOptionSelected routes its choices to share, rename, finish, convert, open link, show path or
 * delete; finish and convert run on TaskExecutor and report back on the UI thread. Selection is
 * kept in each record's paused flag, and the owning fragment's mode fields decide whether rows
 * show checkboxes.
 */
package app.adapter;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.ads5.ThemedBanner;
import app.config2.PathUtils;
import app.config2.TaskExecutor;
import confirm.ConfirmDialog;
import app.db.RecordDao;
import app.media2.DisplayUtils;
import app.dialogs.MediaFileActions;
import app.dialogs.NotificationHelper;
import app.dialogs.PermissionHelper;
import app.dialogs.ThemeUtils;
import app.downloads.RecordListFragment;
import app.media.AudioInfo;
import app.promo.ProgressDialog2;
import app.res.ColorRes;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util.RecordRenamer;
import app.util3.AndroidUtils;
import app.util3.AudioInfoLoadTask;
import app.util3.CommonUtils;
import app.util3.FileShareUtils;
import app.util3.ImageLoadHelper;
import app.util3.ProgressDialogHelper;
import app.util3.RemoteConfig;
import app.util3.SizeLoadTask;
import app.util3.ToastUtils;
import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.view.MainHandler;

public class DownloadListAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Assigned by reference in the constructor, so removals made here also change the caller's
     * list. getView reads it by position, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Record> records;
    private final RecordListFragment owner;
    /**
     * Audio metadata keyed by file path. It is passed to AudioInfoLoadTask and to the rename
     * dialog, and getView reads it so rows that already have an entry skip a new load.
     */
    private final HashMap<String, AudioInfo> thumbnailCache;
    /**
     * The options sheet last built. showBottomSheet cancels it before making a new one so only one
     * is open at a time, and onOptionSelected dismisses it after any choice.
     */
    private BottomSheetDialog actionSheet;

    /**
     * The activity is read from the fragment once, here, so the fragment must already be attached;
     * otherwise getActivity gives null and later calls that use it would throw.
     */
    public DownloadListAdapter(RecordListFragment fragment, ArrayList<Record> records) {
        this.thumbnailCache = new HashMap<>();
        this.owner = fragment;
        this.activity = fragment.getActivity();
        this.records = records;
    }

    private void hideLoading() {
        ProgressDialogHelper.hideProgressSafely(this.activity);
    }

    /**
     * Runs on a TaskExecutor thread for the finish option. It cancels the record's notification,
     * whose id PathUtils.generateId builds from the title and file path, then renames the record
     * through RecordRenamer with the flag set to true.
     */
    private void finishDownload(Record record) {
        try {
            NotificationHelper.getInstance().cancelNotification(this.activity, PathUtils.generateId(record.getTitle(), record.getFilePath(this.activity)));
            RecordRenamer.renameRecord(this.activity, record, true);
        } finally {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }

    // Forwards converter progress to the dialog on the main thread
    private static void setProgressValue(ProgressDialog2 dialog, int progress) {
        dialog.setProgress(progress);
    }

    /**
     * Called from the converter's statistics callback. The percentage is elapsed time * 100 /
     * duration, so a time of 30000 with a duration of 120000 gives 25. A zero or negative duration
     * yields 100 instead of dividing by zero. The value is then posted to the main handler.
     */
    private static void postProgress(final ProgressDialog2 dialog, Statistics statistics, long duration) {
        final int progress = duration > 0L ? (int) (statistics.getTime() * 100 / duration) : 100;
        MainHandler.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                setProgressValue(dialog, progress);
            }
        });
    }

    /**
     * Runs on the UI thread once convertVideo ends. It closes the progress dialog and shows the
     * success or failure text, passing 1 as the toast length argument.
     */
    private void onConvertFinished(ProgressDialog2 dialog, boolean success) {
        dialog.dismissSafely();
        ToastUtils.showToast(activity, success ? activity.getString(StringRes.convert_success) : activity.getString(StringRes.convert_failed), 1);
    }

    private void openRecord(final Record record) {
        // A record counts as gone when its file is missing and its title lacks the resolved
        // prefix. deleteRecord then runs either from the permission callback once access is
        // granted, or directly when requestStoragePermissions returns true.
        if (!record.resolveFile(this.activity).exists() && !record.getTitle().startsWith(StringResolver.resolve("", ""))) {
            if (PermissionHelper.requestStoragePermissions(this.activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    deleteRecord(record);
                }
            })) {
                deleteRecord(record);
            }
        } else {
            // The enabled flag is captured before opening so the list refreshes only if the record
            // was disabled beforehand, since statusText visibility in getView depends on that
            // flag.
            boolean isEnabled = record.isEnabled();
            MediaFileActions.openRecordChecked(this.activity, record, this.records);
            if (!isEnabled) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles a record whose file is missing. It shows a toast, drops the record from the shared
     * list and refreshes, deletes the database row by the value of getLength(), then hands the
     * record to saveRecordAsync with priority 1, or 3 when its token is non-empty.
     */
    private void deleteRecord(Record record) {
        MediaFileActions.showToast(this.activity, activity.getString(StringRes.file_not_exist), 1);
        this.records.remove(record);
        notifyDataSetChanged();
        RecordDao.getInstance().deleteById(this.activity, record.getLength());
        record.setPriority(1);
        if (!TextUtils.isEmpty(record.getToken())) {
            record.setPriority(3);
        }
        MediaFileActions.saveRecordAsync(this.activity, record);
    }

    /**
     * Confirming calls MediaFileActions.deleteRecord, not this class's deleteRecord, so this
     * adapter's list is not changed inside this method.
     */
    private void showConfirmDialog(final Record record) {
        MediaFileActions.showTwoButtonDialog(this.activity, "", this.activity.getString(StringRes.delete_confirm), this.activity.getString(StringRes.confirm), this.activity.getString(StringRes.cancel), new ConfirmDialog.ActionCallback() {
            @Override
            public void onConfirm() {
                MediaFileActions.deleteRecord(activity, record);
            }
        });
    }

    /**
     * Shows the given path in a dialog near the bottom of the screen. Cancel only dismisses; the
     * copy button dismisses and places the text on the clipboard through shareLink.
     */
    private void showInfoDialog(final String str) {
        View inflate = LayoutInflater.from(this.activity).inflate(LayoutRes.dialog_file_path, null);
        final AlertDialog create = new AlertDialog.Builder(this.activity).setView(inflate).create();
        ((TextView) inflate.findViewById(ViewIds.dialog_title)).setText(this.activity.getString(StringRes.file_path));
        ((TextView) inflate.findViewById(ViewIds.dialog_message)).setText(str);
        inflate.findViewById(ViewIds.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(create, v);
            }
        });
        inflate.findViewById(ViewIds.dialog_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink(create, str, v);
            }
        });
        try {
            Window window = create.getWindow();
            window.setBackgroundDrawableResource(DimenIds.bg_dialog);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            // -3 clears bit value 2, WindowManager's FLAG_DIM_BEHIND, so the content behind the
            // dialog is not dimmed.
            attributes.flags &= -3;
            // Raises the dialog 12 dp above the bottom edge.
            attributes.y = CommonUtils.dpToPx(12.0f);
            window.setAttributes(attributes);
            create.show();
            // Width is the screen width minus 24 dp, which leaves 12 dp on each side. If 24 dp
            // were 72 px on a 1080 px screen, the width would be 1008 px. It is set after show()
            // so it applies to the shown window.
            window.setLayout(DisplayUtils.getScreenWidth(this.activity) - CommonUtils.dpToPx(24.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBottomSheet(final Record record) {
        try {
            // A failure while cancelling the old sheet is logged and does not stop the new sheet
            // from being built.
            if (this.actionSheet != null && this.actionSheet.isShowing()) {
                this.actionSheet.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.actionSheet = new BottomSheetDialog(this.activity);
        View inflate = View.inflate(this.activity, LayoutRes.dialog_record_options, null);
        // One listener serves all seven options; onOptionSelected branches on the id of the view
        // that was tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(record, v);
            }
        };
        inflate.findViewById(ViewIds.option_finish).setOnClickListener(listener);
        inflate.findViewById(ViewIds.option_convert).setOnClickListener(listener);
        inflate.findViewById(ViewIds.option_share).setOnClickListener(listener);
        inflate.findViewById(ViewIds.option_rename).setOnClickListener(listener);
        inflate.findViewById(ViewIds.option_open_link).setOnClickListener(listener);
        inflate.findViewById(ViewIds.option_path).setOnClickListener(listener);
        inflate.findViewById(ViewIds.option_delete).setOnClickListener(listener);
        ((TextView) inflate.findViewById(ViewIds.option_title)).setText(record.getDisplayText());
        // 8 is View.GONE and 0 is View.VISIBLE. Convert is hidden once the record is locked, which
        // convertVideo sets after every attempt, or when it has no title.
        inflate.findViewById(ViewIds.option_convert).setVisibility((record.isLocked() || !record.hasTitle()) ? 8 : 0);
        // Rename shows only with an empty description, finish only for status 2, and open link
        // only when the label is non-empty.
        inflate.findViewById(ViewIds.option_rename).setVisibility(TextUtils.isEmpty(record.getDescription()) ? 0 : 8);
        inflate.findViewById(ViewIds.option_finish).setVisibility(record.getStatus() == 2 ? 0 : 8);
        inflate.findViewById(ViewIds.option_open_link).setVisibility(TextUtils.isEmpty(record.getLabel()) ? 8 : 0);
        this.actionSheet.setContentView(inflate);
        // The parent is the container that setContentView creates, so it can only be read after
        // that call.
        View view = (View) inflate.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
        // measure(0, 0) passes UNSPECIFIED in both directions, so the measured height is the
        // content's full natural height. Using it as the peek height, together with the EXPANDED
        // state, opens the whole sheet at once.
        inflate.measure(0, 0);
        behavior.setPeekHeight(inflate.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        // 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 | 1).
        layoutParams.gravity = 49;
        view.setLayoutParams(layoutParams);
        this.actionSheet.show();
    }

    private void setTintedIcon(ImageView imageView, int i) {
        // The icon is set before tinting, so getDrawable returns the new drawable that then gets
        // tinted.
        imageView.setImageResource(i);
        ThemeUtils.tintDrawable(this.activity, imageView.getDrawable(), ColorRes.icon_tint);
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog and copies the given text to the clipboard under a label from
     * StringResolver.
     */
    private void shareLink(AlertDialog dialog, String baseUrl, View view) {
        dialog.dismiss();
        FileShareUtils.copyToClipboard(this.activity, StringResolver.resolve("", ""), baseUrl);
    }

    /**
     * Runs on a TaskExecutor thread. The output path is the input path with one fragment replaced,
     * and the command joins the input and output paths with resolved text.
     */
    private void convertVideo(Record record, final ProgressDialog2 dialog) {
        boolean success;
        String filePath = record.getFilePath(this.activity);
        String outputPath = filePath.replace(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
        String command = StringResolver.resolve("", "") + filePath + StringResolver.resolve("", "") + outputPath;
        try {
            // mobile-ffmpeg returns 0 on success. On success the record's file name is edited the
            // same way, stored through updateName, and the source file is deleted. On failure the
            // partial output file is removed.
            if (com.arthenica.mobileffmpeg.FFmpeg.execute(command) == 0) {
                record.setFileName(record.getFileName().replace(StringResolver.resolve("", ""), StringResolver.resolve("", "")));
                RecordDao.getInstance().updateName(this.activity, record);
                new File(filePath).delete();
                success = true;
            } else {
                success = false;
                new File(outputPath).delete();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            success = false;
        }
        // The record is locked and its time updated whatever the outcome, so the convert option
        // stays hidden from then on.
        record.setLocked(true);
        RecordDao.getInstance().updateTime(this.activity, record);
        // Copied into a final local so the anonymous Runnable can capture a value that was
        // assigned in branches.
        final boolean finalSuccess = success;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onConvertFinished(dialog, finalSuccess);
            }
        });
    }

    /**
     * Every branch falls through to the dismiss at the end, so the sheet closes after any choice,
     * including ones that open dialogs.
     */
    private void onOptionSelected(final Record record, View v) {
        if (v.getId() == ViewIds.option_share) {
            // The callback shares once permission is granted; a true return shares at once. Both
            // paths use the same call as sendRecord.
            if (PermissionHelper.requestStoragePermissions(this.activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    sendRecord(record);
                }
            })) {
                FileShareUtils.shareRecord(this.activity, record, StringResolver.resolve("", ""), this.activity.getString(StringRes.share));
            }
        } else if (v.getId() == ViewIds.option_rename) {
            MediaFileActions.showRenameRecordDialog(this.activity, record, this.activity.getString(StringRes.rename), this.thumbnailCache);
        } else if (v.getId() == ViewIds.option_finish) {
            // Shows the lowercased processing text plus a resolved suffix, then runs
            // finishDownload off the UI thread; finishDownload hides the dialog when it finishes.
            ProgressDialogHelper.showOrUpdateProgress(this.activity, this.activity.getString(StringRes.processing).toLowerCase() + StringResolver.resolve("", ""), false);
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    finishDownload(record);
                }
            });
        } else if (v.getId() == ViewIds.option_convert) {
            // The dialog is shown before the callback is registered and the work starts, so posted
            // progress always has an open target.
            final ProgressDialog2 progressDialog = new ProgressDialog2(this.activity);
            progressDialog.show();
            // mobile-ffmpeg's Config holds a single global statistics callback, so each new
            // conversion replaces the handler of an earlier one.
            Config.enableStatisticsCallback((statistics, duration) -> postProgress(progressDialog, statistics, duration));
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    convertVideo(record, progressDialog);
                }
            });
        } else if (v.getId() == ViewIds.option_open_link) {
            MediaFileActions.openInWebViewer(this.activity, record.getLabel());
        } else if (v.getId() == ViewIds.option_path) {
            showInfoDialog(record.getFilePath(this.activity));
        } else if (v.getId() == ViewIds.option_delete) {
            showConfirmDialog(record);
        }
        this.actionSheet.dismiss();
    }

    private void sendRecord(Record record) {
        FileShareUtils.shareRecord(this.activity, record, StringResolver.resolve("", ""), this.activity.getString(StringRes.share));
    }

    @Override
    public int getCount() {
        // The count includes ad rows, since they are ordinary entries in the list.
        return this.records.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 1 marks an ad row, meaning status 1000. An index past the end returns 0 instead of
        // calling get out of range.
        if (i >= this.records.size() || this.records.get(i).getStatus() != 1000) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        DownloadItemViewHolder downloadItemViewHolder;
        // Ad rows are inflated afresh on every call and never tagged, so they are never reused as
        // holders.
        if (getItemViewType(i) == 1) {
            View inflate = LayoutInflater.from(this.activity).inflate(LayoutRes.item_download_ad, null);
            if (this.activity instanceof ToolsActivity) {
                ToolsActivity toolsActivity = (ToolsActivity) this.activity;
                // The banner is attached only when the host is ToolsActivity, adLoaded is false
                // and the current tab is 1; otherwise the ad row stays an empty layout.
                if (!toolsActivity.adLoaded && toolsActivity.getCurrentTab() == 1) {
                    LinearLayout linearLayout = inflate.findViewById(ViewIds.ad_container);
                    // RemoteConfig.isLoggingEnabled picks the container background; 0 removes any
                    // background.
                    if (RemoteConfig.isLoggingEnabled(this.activity)) {
                        linearLayout.setBackgroundResource(DimenIds.bg_ad);
                    } else {
                        linearLayout.setBackgroundResource(0);
                    }
                    ThemedBanner.getInstance().showIn(this.activity, linearLayout);
                }
            }
            return inflate;
        }
        // A view without a tag, such as a recycled ad row, is inflated again instead of being cast
        // to a holder.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(this.activity).inflate(LayoutRes.item_download, null);
            downloadItemViewHolder = new DownloadItemViewHolder();
            downloadItemViewHolder.root = view.findViewById(ViewIds.item_root);
            downloadItemViewHolder.thumbContainer = view.findViewById(ViewIds.thumb_container);
            // Clips the thumbnail to the container's outline so it takes the container's
            // background shape.
            downloadItemViewHolder.thumbContainer.setClipToOutline(true);
            downloadItemViewHolder.thumbnail = view.findViewById(ViewIds.thumbnail);
            downloadItemViewHolder.platformIcon = view.findViewById(ViewIds.platform_icon);
            downloadItemViewHolder.subtitle = view.findViewById(ViewIds.subtitle);
            downloadItemViewHolder.title = view.findViewById(ViewIds.title);
            downloadItemViewHolder.checkBox = view.findViewById(ViewIds.check_box);
            downloadItemViewHolder.moreButton = view.findViewById(ViewIds.more);
            downloadItemViewHolder.sizeLabel = view.findViewById(ViewIds.size_label);
            downloadItemViewHolder.statusIcon = view.findViewById(ViewIds.status_icon);
            downloadItemViewHolder.statusText = view.findViewById(ViewIds.status_text);
            downloadItemViewHolder.progressBar = view.findViewById(ViewIds.progress_bar);
            downloadItemViewHolder.progressText = view.findViewById(ViewIds.progress_text);
            view.setTag(downloadItemViewHolder);
        } else {
            downloadItemViewHolder = (DownloadItemViewHolder) view.getTag();
        }
        final Record record = this.records.get(i);
        downloadItemViewHolder.title.setText(record.getDisplayText());
        // statusText shows only for records that are not enabled.
        downloadItemViewHolder.statusText.setVisibility(record.isEnabled() ? 8 : 0);
        // Progress shows only when the status is 2 and progress is above 0. For example, status 2
        // at 0 hides both the bar and the text. The text is the number plus a resolved suffix.
        if (record.getStatus() != 2 || record.getProgress() <= 0) {
            downloadItemViewHolder.progressBar.setVisibility(View.GONE);
            downloadItemViewHolder.progressText.setVisibility(View.GONE);
        } else {
            downloadItemViewHolder.progressBar.setVisibility(View.VISIBLE);
            downloadItemViewHolder.progressText.setVisibility(View.VISIBLE);
            downloadItemViewHolder.progressText.setText(record.getProgress() + StringResolver.resolve("", ""));
            downloadItemViewHolder.progressBar.setProgress(record.getProgress());
        }
        // An unknown size is filled in from the file on disk when the file exists, and stored on
        // the record so later binds skip that disk read.
        if (record.getFileSize() <= 0 && record.resolveFile(this.activity).exists()) {
            record.setFileSize(record.resolveFile(this.activity).length());
        }
        // If the size is still unknown, titles with the resolved prefix show 296000 bytes
        // formatted by Formatter, and all other rows hide the size label.
        if (record.getFileSize() <= 0) {
            if (record.getTitle() == null || !record.getTitle().startsWith(StringResolver.resolve("", ""))) {
                downloadItemViewHolder.sizeLabel.setVisibility(View.GONE);
            } else {
                downloadItemViewHolder.sizeLabel.setVisibility(View.VISIBLE);
                downloadItemViewHolder.sizeLabel.setText(Formatter.formatFileSize(this.activity, 296000));
            }
        } else {
            downloadItemViewHolder.sizeLabel.setVisibility(View.VISIBLE);
            downloadItemViewHolder.sizeLabel.setText(Formatter.formatFileSize(this.activity, record.getFileSize()));
        }
        // The thumbnail and subtitle are reset before the status branch because holders are
        // reused, so content from the previous row would otherwise remain.
        downloadItemViewHolder.thumbnail.setVisibility(View.INVISIBLE);
        downloadItemViewHolder.subtitle.setVisibility(View.GONE);
        // Status picks the icon for both views, with only platformIcon tinted: 2 video, 3 image, 4
        // audio, 6 and 7 their own icons, and any other value the default.
        int status = record.getStatus();
        if (status != 2) {
            if (status != 3) {
                if (status != 4) {
                    if (status != 6) {
                        if (status != 7) {
                            setTintedIcon(downloadItemViewHolder.platformIcon, DimenIds.ic_file_type_default);
                            downloadItemViewHolder.statusIcon.setImageResource(DimenIds.ic_file_type_default);
                        } else {
                            setTintedIcon(downloadItemViewHolder.platformIcon, DimenIds.ic_file_type_7);
                            downloadItemViewHolder.statusIcon.setImageResource(DimenIds.ic_file_type_7);
                        }
                    } else {
                        setTintedIcon(downloadItemViewHolder.platformIcon, DimenIds.ic_file_type_6);
                        downloadItemViewHolder.statusIcon.setImageResource(DimenIds.ic_file_type_6);
                    }
                } else {
                    setTintedIcon(downloadItemViewHolder.platformIcon, DimenIds.ic_file_type_audio);
                    downloadItemViewHolder.statusIcon.setImageResource(DimenIds.ic_file_type_audio);
                    // A cache miss shows the file name and, if the file exists, starts a load
                    // task. A hit sets the title only when non-empty, loads the cover, and shows
                    // the artist as subtitle only when present.
                    final AudioInfo audioInfo = this.thumbnailCache.get(record.getFilePath(this.activity));
                    if (audioInfo == null) {
                        downloadItemViewHolder.title.setText(record.getFileName());
                        if (record.resolveFile(this.activity).exists()) {
                            // The title view is tagged with the path it was bound for, and the
                            // task receives the same path alongside that view.
                            downloadItemViewHolder.title.setTag(record.getFilePath(this.activity));
                            new AudioInfoLoadTask(this.activity, downloadItemViewHolder.thumbnail, downloadItemViewHolder.title, downloadItemViewHolder.subtitle, record.getFilePath(this.activity), this.thumbnailCache).execute(new String[0]);
                        }
                    } else {
                        if (!TextUtils.isEmpty(audioInfo.getTitle())) {
                            downloadItemViewHolder.title.setText(audioInfo.getTitle());
                        }
                        ImageLoadHelper.loadUri(this.activity, downloadItemViewHolder.thumbnail, audioInfo.getCoverUri());
                        if (!TextUtils.isEmpty(audioInfo.getArtist())) {
                            downloadItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                            downloadItemViewHolder.subtitle.setText(audioInfo.getArtist());
                        }
                    }
                }
            } else {
                setTintedIcon(downloadItemViewHolder.platformIcon, DimenIds.ic_file_type_image);
                downloadItemViewHolder.statusIcon.setImageResource(DimenIds.ic_file_type_image);
                // The image thumbnail loads from the local file when it exists, and otherwise from
                // the title string.
                ImageLoadHelper.loadCircle(this.activity, downloadItemViewHolder.thumbnail, record.resolveFile(this.activity).exists() ? record.resolveFile(this.activity) : record.getTitle());
            }
        } else {
            setTintedIcon(downloadItemViewHolder.platformIcon, DimenIds.ic_file_type_video);
            downloadItemViewHolder.statusIcon.setImageResource(DimenIds.ic_file_type_video);
            // The video thumbnail comes from the URL when one is set. Otherwise it uses a
            // placeholder for titles with the resolved prefix, or the local file.
            if (TextUtils.isEmpty(record.getUrl())) {
                if (record.getTitle().startsWith(StringResolver.resolve("", ""))) {
                    ImageLoadHelper.loadCircle(this.activity, downloadItemViewHolder.thumbnail, DimenIds.thumb_placeholder);
                } else {
                    ImageLoadHelper.loadCircle(this.activity, downloadItemViewHolder.thumbnail, record.resolveFile(this.activity));
                }
            } else {
                ImageLoadHelper.loadCircle(this.activity, downloadItemViewHolder.thumbnail, record.getUrl());
            }
            // A created time of 0 starts SizeLoadTask for an existing file, with the subtitle
            // tagged by path. Any other value is shown through formatDuration.
            if (record.getCreatedTime() == 0) {
                if (record.resolveFile(this.activity).exists()) {
                    downloadItemViewHolder.subtitle.setTag(record.getFilePath(this.activity));
                    new SizeLoadTask(this.activity, downloadItemViewHolder.subtitle, record).execute(new String[0]);
                }
            } else {
                downloadItemViewHolder.subtitle.setVisibility(View.VISIBLE);
                downloadItemViewHolder.subtitle.setText(AndroidUtils.formatDuration(record.getCreatedTime()));
            }
        }
        // Normal mode shows the more button; selection mode shows a checkbox that mirrors
        // isPaused, which serves as the selected flag.
        if (this.owner.mode == this.owner.modeNormal) {
            downloadItemViewHolder.moreButton.setVisibility(View.VISIBLE);
            downloadItemViewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            downloadItemViewHolder.moreButton.setVisibility(View.INVISIBLE);
            downloadItemViewHolder.checkBox.setVisibility(View.VISIBLE);
            downloadItemViewHolder.checkBox.setChecked(record.isPaused());
        }
        // Listeners are replaced on every bind so they capture this position's record, not the one
        // the reused view showed earlier.
        downloadItemViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(record, v);
            }
        });
        downloadItemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckClick(record, v);
            }
        });
        downloadItemViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(record, v);
            }
        });
        downloadItemViewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onRowLongClick(record, v);
            }
        });
        return view;
    }

    private void onMoreClick(Record record, View view) {
        showBottomSheet(record);
    }

    /**
     * Toggles selection, refreshes the owner's toolbar, then redraws the rows so checkboxes match.
     */
    private void onCheckClick(Record record, View view) {
        record.setPaused(!record.isPaused());
        owner.updateToolbar(true);
        notifyDataSetChanged();
    }

    /**
     * Normal mode opens the record; selection mode toggles it exactly as the checkbox does.
     */
    private void onRowClick(Record record, View view) {
        if (owner.mode == owner.modeNormal) {
            openRecord(record);
        } else {
            record.setPaused(!record.isPaused());
            owner.updateToolbar(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the record selected and switches the owner into selection mode. Returning true
     * consumes the press, so no click follows it.
     */
    private boolean onRowLongClick(Record record, View view) {
        record.setPaused(true);
        owner.enterSelectionMode();
        return true;
    }

    /**
     * Stored in the row's tag so each child view is looked up once per inflate.
     */
    private class DownloadItemViewHolder {
        ImageView thumbnail;
        CheckBox checkBox;
        TextView subtitle;
        RelativeLayout thumbContainer;
        ImageView platformIcon;
        RelativeLayout root;
        ImageView moreButton;
        TextView sizeLabel;
        ImageView statusIcon;
        ProgressBar progressBar;
        TextView progressText;
        TextView statusText;
        TextView title;

        private DownloadItemViewHolder() {
        }
    }
}
