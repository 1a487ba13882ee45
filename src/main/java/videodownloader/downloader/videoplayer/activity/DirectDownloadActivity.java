/*
 * Presents a download prompt for a URL handed to the app through an intent, either as the intent's
 * data or as a string extra, and only continues when an extension can be taken from it. onCreate
 * looks the URL up among saved records and picks one of three bottom sheets. If the record's file
 * is on disk, the sheet offers to open or redownload it. If the record exists without its file, a
 * live progress sheet is shown and the engine is restarted for stalled states. Otherwise a
 * confirmation sheet fetches the remote size in the background. The progress sheet stores its
 * record and views in fields that onEventMainThread, an EventBus subscriber, updates. Dismissing
 * any sheet finishes the activity.
 */
package videodownloader.downloader.videoplayer.activity;

import org.greenrobot.eventbus.Subscribe;

import app.config2.FileTypes;
import app.config2.PathUtils;
import app.config2.TaskExecutor;
import app.db.RecordDao;
import app.media2.DisplayUtils;
import app.dialogs.EventHandler;
import app.dialogs.MediaFileActions;
import app.dialogs.PermissionHelper;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.AppLogger;
import app.util3.AndroidUtils;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.FileShareUtils;
import app.util3.SpeedTracker;

import app.download.DownloadEngine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import lockselecttheme.LockSelectThemeSetup;

import startup.AppInitializer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.ThreadMode;

import app.common.MessageRes;

import app.util3.Messages.ProgressUpdate;

import ui.MessageDialog;

public class DirectDownloadActivity extends BaseActivity {

    /**
     * Set together with sizeText, speedText, progressBar and dialog only by
     * showDownloadProgressDialog; until then onEventMainThread drops every event because
     * progressBar is null.
     */
    private Record record;
    private TextView sizeText;
    private TextView speedText;
    private ProgressBar progressBar;
    private AlertDialog dialog;

    /**
     * Runs on a background thread (posted from showNewDownloadDialog) because it does blocking
     * network I/O. It returns 0 when nothing can be learned, and callers treat any value of 0 or
     * less as unknown.
     */
    final long fetchContentLength(String url) {
        long length = 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any failure here is swallowed and leaves length at 0, so the code falls through to
            // counting the body instead.
            conn.setRequestProperty(StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            length = conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {
        }
        // getContentLength returns an int and gives -1 when the header is absent or larger than
        // Integer.MAX_VALUE, so bodies over about 2 GB are also measured by reading them.
        if (length > 0) return length;

        // No usable Content-Length: count the bytes of the stream instead
        InputStream is = null;
        try {
            is = new URL(url).openStream();
            // The whole body is read and discarded in 10,240-byte chunks; a failure partway
            // through returns the bytes counted so far rather than 0.
            byte[] buffer = new byte[10240];
            while (true) {
                int read = is.read(buffer);
                if (read == -1) break;
                length += read;
            }
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {}
            }
        }
        return length;
    }

    /**
     * Used when the record's file already exists on disk. The primary button opens the record; the
     * secondary button queues a fresh download through retryDownload.
     */
    public void showExistingFileDialog(final Context context, final Record record) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.dialog_download, null);

        TextView fileNameText = dialogView.findViewById(ViewIds.tv_name);
        fileNameText.setText(record.getFileName());

        ImageView fileIcon = dialogView.findViewById(ViewIds.iv_icon);
        setFileIcon(record.getStatus(), fileIcon);

        // An unknown stored size (0 or less) is replaced by the on-disk file length, so the sheet
        // can still show a size; it stays blank only when both are unknown.
        if (record.getFileSize() <= 0 && record.resolveFile(context).exists()) {
            record.setFileSize(record.resolveFile(context).length());
        }
        TextView fileSizeText = dialogView.findViewById(ViewIds.tv_size);
        fileSizeText.setText(record.getFileSize() <= 0 ? "" : Formatter.formatFileSize(context, record.getFileSize()));

        TextView pathText = dialogView.findViewById(ViewIds.tv_message);
        pathText.setText(context.getString(StringRes.task_exists));

        // Closing the sheet by any route also ends this activity, which exists only to host the
        // prompt.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DirectDownloadActivity.this.finish();
            }
        });

        dialog.setView(dialogView);
        // The window setup anchors the sheet to the bottom with a 12 dp offset and no dimming, and
        // makes it the screen width minus 24 dp. The width is applied after show(). A failure here
        // is logged, and the buttons are still wired below.
        try {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(DimenIds.bg_dialog);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.flags = attributes.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attributes.y = CommonUtils.dpToPx(12.0f);
            dialogWindow.setAttributes(attributes);
            dialog.show();
            dialogWindow.setLayout(DisplayUtils.getScreenWidth(this) - CommonUtils.dpToPx(24.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        TextView redownloadButton = dialogView.findViewById(ViewIds.btn_secondary);
        if (redownloadButton != null) {
            redownloadButton.setText(context.getString(StringRes.redownload));
            redownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry runs at once when requestStoragePermissions returns true, and
                    // otherwise only from onGranted.
                    if (PermissionHelper.requestStoragePermissions(DirectDownloadActivity.this, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            DirectDownloadActivity.this.retryDownload(dialog, record);
                        }
                    })) {
                        DirectDownloadActivity.this.retryDownload(dialog, record);
                    }
                }
            });
        }

        TextView openButton = dialogView.findViewById(ViewIds.btn_primary);
        if (openButton != null) {
            openButton.setText(context.getString(StringRes.open));
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaFileActions.openRecord(DirectDownloadActivity.this, record);
                }
            });
        }
    }

    /**
     * Sends a report event carrying the URL, makes sure the download engine is started, and saves
     * a new record built from the URL, type and name. Dismissing the dialog also finishes the
     * activity through its dismiss listener.
     */
    public void startDownload(DialogInterface dialog, String url, String extension, String mimeType, int fileType, String fileName) {
        EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", "") + url);
        DownloadEngine.start(getApplicationContext());
        MediaFileActions.saveRecordAsync(this, AndroidUtils.buildRecord(this, url, "", fileType, fileName));
        dialog.dismiss();
        MediaFileActions.showToast(this, getString(StringRes.download_added), 1);
    }

    /**
     * The old record is deleted before the same object is saved again with priority 1, so the
     * download is queued anew. The dialog's dismissal then closes the activity.
     */
    public void retryDownload(DialogInterface dialog, Record record) {
        MediaFileActions.deleteRecord(this, record);
        record.setPriority(1);
        MediaFileActions.saveRecordAsync(this, record);
        dialog.dismiss();
        MediaFileActions.showToast(this, getString(StringRes.download_added), 1);
    }

    /**
     * Works out the file type, MIME type and display name from the extension and URL before the
     * sheet is built. These values are final so the click handlers can pass them to startDownload.
     */
    public void showNewDownloadDialog(final Context context, final String url, final String extension) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.dialog_download, null);
        final int fileType = FileTypes.getInstance().typeOf(extension);
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        final String fileName = FileShareUtils.buildFileName(context, url, url, fileType, mimeType, null, "");

        TextView title = dialogView.findViewById(ViewIds.tv_name);
        title.setText(fileName);

        ImageView icon = dialogView.findViewById(ViewIds.iv_icon);
        setFileIcon(fileType, icon);

        final TextView sizeView = dialogView.findViewById(ViewIds.tv_size);
        // The loading text stays if the fetched size is 0 or less; it is replaced only by a known
        // positive size.
        sizeView.setText(context.getString(StringRes.loading));
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final long size = DirectDownloadActivity.this.fetchContentLength(url);
                // The result is posted back with runOnUiThread because views may only be touched
                // on the main thread.
                DirectDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (size > 0) {
                            sizeView.setText(Formatter.formatFileSize(context, size));
                        }
                    }
                });
            }
        });

        TextView pathView = dialogView.findViewById(ViewIds.tv_message);
        pathView.setText(context.getString(StringRes.download_confirm));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                DirectDownloadActivity.this.finish();
            }
        });

        dialog.setView(dialogView);
        try {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(DimenIds.bg_dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.y = CommonUtils.dpToPx(12.0f);
            window.setAttributes(params);
            dialog.show();
            window.setLayout(DisplayUtils.getScreenWidth(this) - CommonUtils.dpToPx(24.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The secondary button only dismisses, and the dismiss listener then finishes the activity
        // without starting anything.
        dialogView.findViewById(ViewIds.btn_secondary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView downloadButton = dialogView.findViewById(ViewIds.btn_primary);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download starts directly when permission is already reported as granted,
                    // or later from onGranted.
                    if (PermissionHelper.requestStoragePermissions(DirectDownloadActivity.this, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            DirectDownloadActivity.this.startDownload(dialog, url, extension, mimeType, fileType, fileName);
                        }
                    })) {
                        DirectDownloadActivity.this.startDownload(dialog, url, extension, mimeType, fileType, fileName);
                    }
                }
            });
        }
    }

    /**
     * Used when a record exists but its file is missing. It keeps the record and the progress
     * views in fields so onEventMainThread can keep them current, and hides the layout's own
     * buttons in favour of the dialog's three.
     */
    public void showDownloadProgressDialog(final Context context, final Record record) {
        this.record = record;
        dialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.dialog_download, null);

        TextView title = dialogView.findViewById(ViewIds.tv_name);
        title.setText(record.getFileName());

        ImageView fileIcon = dialogView.findViewById(ViewIds.iv_icon);
        setFileIcon(record.getStatus(), fileIcon);

        sizeText = dialogView.findViewById(ViewIds.tv_size);
        progressBar = dialogView.findViewById(ViewIds.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        speedText = dialogView.findViewById(ViewIds.tv_speed);
        speedText.setVisibility(View.VISIBLE);
        dialogView.findViewById(ViewIds.layout_buttons).setVisibility(View.GONE);

        // The engine task is keyed by an id built from the title and file path. The Cancel button
        // rebuilds the same id to remove the task.
        int id = PathUtils.generateId(record.getTitle(), record.getFilePath(this));
        long totalBytes = DownloadEngine.getInstance().getTotalBytes(id);
        long downloadedBytes = DownloadEngine.getInstance().getDownloadedBytes(id);
        long speed = SpeedTracker.getSpeed(record.getFilePath(this), downloadedBytes);
        // A negative speed is clamped to 0, and 0 shows as empty text rather than as a zero rate.
        if (speed <= 0) speed = 0;
        speedText.setText(speed == 0 ? "" : Formatter.formatFileSize(this, speed) + StringResolver.resolve("", ""));

        int progress = 0;
        if (totalBytes > 0 && downloadedBytes > 0) {
            // Computed in double and truncated, so 30,000,000 of 120,000,000 bytes gives 25, and
            // 999 of 1,000 gives 99 rather than rounding up.
            progress = (int) ((downloadedBytes * 100.0) / totalBytes);
        }
        progressBar.setProgress(progress);
        // The downloaded/total text is written only when the total is known; otherwise the
        // layout's default text remains.
        if (totalBytes > 0) {
            sizeText.setText(Formatter.formatFileSize(this, downloadedBytes) + StringResolver.resolve("", "") + Formatter.formatFileSize(this, totalBytes));
        }

        TextView pathView = dialogView.findViewById(ViewIds.tv_message);
        pathView.setText(context.getString(StringRes.task_exists));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(MessageRes.tools).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                EventReporter.sendEvent(context, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
                Intent intent = new Intent(context, ToolsActivity.class);
                // REORDER_TO_FRONT brings an existing ToolsActivity forward instead of stacking a
                // new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra(StringResolver.resolve("", ""), 0);
                intent.putExtra(StringResolver.resolve("", ""), record.getLength());
                context.startActivity(intent);
                DirectDownloadActivity.this.dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(StringRes.close).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                DirectDownloadActivity.this.dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(StringRes.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancel dismisses the sheet, which finishes the activity, and removes the engine
                // task. Close only dismisses and leaves the download running.
                DirectDownloadActivity.this.dialog.dismiss();
                DownloadEngine.getInstance().remove(PathUtils.generateId(record.getTitle(), record.getFilePath(context)));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                DirectDownloadActivity.this.finish();
            }
        });

        dialog.setView(dialogView);
        try {
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(DimenIds.bg_dialog);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.y = CommonUtils.dpToPx(12.0f);
            window.setAttributes(params);
            dialog.show();
            window.setLayout(DisplayUtils.getScreenWidth(this) - CommonUtils.dpToPx(24.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps type codes 2, 3, 4, 6 and 7 to video, document, compressed, audio and image icons. Any
     * other code, including 5, falls to the generic icon.
     */
    public void setFileIcon(int fileType, ImageView imageView) {
        switch (fileType) {
            case 2:
                imageView.setImageResource(DimenIds.app_ic_video_c);
                break;
            case 3:
                imageView.setImageResource(DimenIds.app_ic_document_c);
                break;
            case 4:
                imageView.setImageResource(DimenIds.app_ic_compressed_c);
                break;
            default:
                imageView.setImageResource(DimenIds.app_ic_other_c);
                break;
            case 6:
                imageView.setImageResource(DimenIds.app_ic_audio_c);
                break;
            case 7:
                imageView.setImageResource(DimenIds.app_ic_image_c);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and app initialisation run before setContentView, so the layout inflates with
        // them in place.
        LockSelectThemeSetup.apply(this);
        AppInitializer.init(this);
        setContentView(LayoutRes.activity_direct_download);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The URL comes from the intent's data first and from a string extra only when the data is
        // empty. The extra's value is reported as an event even when it is null.
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            dataString = intent.getStringExtra(StringResolver.resolve("", ""));
            EventReporter.sendEvent(this, StringResolver.resolve("", ""), dataString);
        }
        if (TextUtils.isEmpty(dataString)) {
            finish();
            return;
        }

        AppLogger.log(this, StringResolver.resolve("", "") + dataString);
        final String extension = FileShareUtils.getExtension(dataString);
        // Without an extension there is no file type or MIME type to build a name from, so the
        // activity reports the case and quits.
        if (TextUtils.isEmpty(extension)) {
            EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            finish();
            return;
        }

        // The URL is the lookup key for an existing record; when no record matches, a brand-new
        // download is offered.
        final Record existing = RecordDao.getInstance().findFirstWhere(this, dataString);
        if (existing != null) {
            EventReporter.sendEvent(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            if (existing.resolveFile(this).exists()) {
                showExistingFileDialog(this, existing);
            } else {
                showDownloadProgressDialog(this, existing);
                byte status = DownloadEngine.getInstance().getStatusCode(existing.getTitle(), existing.getFilePath(this));
                // Only these five states trigger a restart. A download already in progress or
                // pending keeps running and just has its progress shown.
                if (status == FileDownloadStatus.paused || status == FileDownloadStatus.error || status == FileDownloadStatus.INVALID_STATUS || status == FileDownloadStatus.toFileDownloadService || status == FileDownloadStatus.toLaunchPool) {
                    // The restart is done by EventHandler either immediately, when permission is
                    // already granted, or from onGranted.
                    if (PermissionHelper.requestStoragePermissions(this, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            EventHandler.getInstance().startDownload(DirectDownloadActivity.this, existing);
                        }
                    })) {
                        EventHandler.getInstance().startDownload(this, existing);
                    }
                }
            }
        } else {
            showNewDownloadDialog(this, dataString, extension);
        }
    }

    /**
     * Delivered on the main thread, so it can update views directly. Only events whose key equals
     * the tracked record's file path are applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressUpdate progressUpdate) {
        String filePath = progressUpdate.key;
        if (TextUtils.isEmpty(filePath) || progressBar == null || !filePath.equals(record.getFilePath(this))) return;
        // When an event has no total, the record's stored size is written into the event and used
        // as the total for the progress and size text below.
        if (record != null && progressUpdate.totalBytes <= 0) {
            progressUpdate.totalBytes = record.getFileSize();
        }
        // Progress moves only when both counts are positive, so events with no total leave the bar
        // where it was.
        if (progressUpdate.soFarBytes > 0 && progressUpdate.totalBytes > 0) {
            progressBar.setProgress((int) ((progressUpdate.soFarBytes * 100.0) / progressUpdate.totalBytes));
        }
        if (progressUpdate.totalBytes > 0) {
            sizeText.setText(Formatter.formatFileSize(this, progressUpdate.soFarBytes) + StringResolver.resolve("", "") + Formatter.formatFileSize(this, progressUpdate.totalBytes));
        }
        // Speed is shown the same way as in showDownloadProgressDialog: empty when zero, formatted
        // otherwise.
        speedText.setText(progressUpdate.speed == 0 ? "" : Formatter.formatFileSize(this, progressUpdate.speed) + StringResolver.resolve("", ""));

        // Status -3 swaps the progress sheet for a completion message, and status -1 just closes
        // it, which finishes the activity. Other statuses only update the numbers.
        switch (progressUpdate.status) {
            case -3:
                // The completion dialog takes over finishing the activity when it closes
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                try {
                    AlertDialog completed = MessageDialog.create(this, getString(StringRes.download_completed, record.getFileName()), null, getResources().getColor(StringIds.accent), 1, false, true);
                    completed.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dlg) {
                            DirectDownloadActivity.this.finish();
                        }
                    });
                    completed.show();
                } catch (Exception e) {
                    // If the completion dialog cannot be built or shown, a toast carries the same
                    // message and the activity finishes at once, because the progress sheet's
                    // finishing listener was already removed.
                    MediaFileActions.showToast(this, getString(StringRes.download_completed, record.getFileName()), 1);
                    finish();
                }
                break;
            case -1:
                dialog.dismiss();
                break;
        }
    }
}
