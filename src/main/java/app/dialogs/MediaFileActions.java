/*
 * Static helpers that turn a stored download Record or a scanned VideoItem into user actions:
 * opening it in the player, the image viewer or a system chooser, renaming or deleting it, sharing
 * it, and showing its details in bottom sheets and toasts. Records move from saveRecord into
 * RecordDao, through the open paths, and out through the delete chain deleteRecordData,
 * cleanupDeletedFile, deleteLocalFile and deleteRecordFiles, with slow work handed to TaskExecutor
 * and changes announced on the EventBus. On scoped storage without write access, renames and
 * deletes go through a MediaStore write or delete request started with WRITE_REQUEST_CODE or
 * DELETE_REQUEST_CODE, and the static pending fields carry the item's type, id and new name past
 * that call. The bottom sheets share one window style, a transparent 12dp inset with the sheet's
 * own background cleared, and the two rename sheets share one input layout.
 */
package app.dialogs;

import android.supprot.design.widgit.open_ad.AppOpenManager;

import app.download.DownloadEngine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.PlaylistItem;
import androidx.lifecycle.RateFileLife;

import app.ads5.AdLoaderInterstitial;
import app.ads5.AdLoaderNative;
import app.ads5.AdLoaderReward;
import app.ads5.GatedBanner;
import app.ads5.PrivacyBanner;
import app.config2.DownloadStore;
import app.config2.PathUtils;
import app.config2.TaskExecutor;
import app.db.RecordDao;
import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.StyleIds;
import app.res.StyleIds2;
import app.res.ViewIds;
import app.text.OperatorStrings;
import app.tool360.activity.VideoPlayerActivity;
import app.util3.AbstractDownloadTask;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.FileShareUtils;
import app.util3.FileUtils;
import app.util3.IdHistory;
import app.util3.MimeTypeHelper;
import app.util3.PageHistory;
import app.util3.RecordHelper;
import app.util3.RemoteConfig;
import app.util3.SpeedTracker;
import app.util3.ToastUtils;
import app.util3.UrlCategory;
import app.util3.WakeLockManager;

import app.adsession.AdSessionTracker;
import app.media.AudioInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import confirm.ConfirmDialog;
import app.report.ErrorReporter;
import debug.DebugMode;
import messages.RecordDeletedEvent;
import design.DesignIds;
import media.VideoItem;
import app.events.RefreshEvent;
import messages.MessageRes;
import reactive.RxObserver;
import reactive.TimerObservable;
import messages.RecordAddedEvent;
import events.RecordRenamedEvent;
import rename.RenameListener;
import schedulers.SchedulerProvider;
import storage.StorageAccess;
import app.media2.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videodownloader.downloader.videoplayer.activity.HostActivity;
import videodownloader.downloader.videoplayer.activity.ToolsActivity;
import videodownloader.downloader.videoplayer.activity.ViewImgActivity;
import videodownloader.downloader.videoplayer.activity.ViewWebActivity;

/**
 * Helpers called here without a class name, such as getFileUri and showKeyboard, are not declared
 * in this class, so they resolve through the AndroidUtils superclass.
 */
public class MediaFileActions extends AndroidUtils{

    /**
     * Request codes passed to startIntentSenderForResult for the MediaStore write and delete
     * requests; the Activity result for each comes back under the same number.
     */
    public static int WRITE_REQUEST_CODE = 1001;
    public static int DELETE_REQUEST_CODE = 1000;
    /**
     * Filled by renameMediaFile and deleteMediaFile right after a system request starts, and
     * nothing here clears them, so they keep the last values set; pendingFileName holds the
     * sanitized base name without its extension.
     */
    public static int pendingMediaType;
    public static long pendingMediaId;
    public static String pendingFileName;
    /**
     * Returned by useSettingFlag only when the settings report isExtended.
     */
    public static boolean settingFlag = false;

    public static void logDebug(String message) {
        // The message is written only when DebugMode.isDebug() is false; with debug on it is
        // dropped.
        if (DebugMode.isDebug()) return;
        Log.e(StringResolver.resolve("", ""),
                message);
    }

    public static void openRecord(Activity activity, Record record) {
        // Same as openRecordChecked with no list, so a video record plays as a one-entry playlist.
        openRecordChecked(activity, record, null);
    }
    public static void openRecordChecked(Activity activity, Record record, List<Record> records) {
        // When the helper returns true the record opens right away; otherwise the callback's
        // onGranted opens it later.
        if (PermissionHelper.requestStoragePermissions(activity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                playOrViewRecord(activity, record, records);
            }
        })) {
            playOrViewRecord(activity, record, records);
        }
    }

    private static void playOrViewRecord(Context context, Record record, List<Record> records) {
        // A disabled record is enabled again and written back through updateTime before it is
        // opened.
        if (!record.isEnabled()) {
            record.setEnabled(true);
            RecordDao.getInstance().updateTime(context, record);
        }
        // The status picks the viewer: 2 plays in VideoPlayerActivity, 3 opens ViewImgActivity, 4
        // goes to openWithChooser, and 6, 7 and 100 use a chooser typed by MimeTypeHelper; any
        // other status does nothing.
        switch (record.getStatus()) {
            case 2:
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                ArrayList<PlaylistItem> items = new ArrayList<>();
                int index = 0;
                // With a list, the playlist takes each record with status 2 or 1 in list order,
                // and index tracks where the tapped record lands in it.
                if (records != null && !records.isEmpty()) {
                    int item_index = 0;
                    for (int i = 0; i < records.size(); i++) {
                        Record itemRecord = records.get(i);
                        if (itemRecord.getStatus() == 2 || itemRecord.getStatus() == 1) {
                            PlaylistItem item = new PlaylistItem();
                            item.title = itemRecord.getFileName();
                            // Records whose title starts with the resolved prefix get a fixed
                            // resolved URI instead of their file path; inside ToolsActivity's ad
                            // flow this also sends an event, adds a boolean extra and sets
                            // adFlowFallback.
                            if (itemRecord.getTitle().startsWith(StringResolver.resolve("", ""))) {
                                item.uri = StringResolver.resolve("", "");
                                if (context instanceof ToolsActivity && ((ToolsActivity) context).adFlow) {
                                    EventReporter.sendDirect(context, StringResolver.resolve("", ""),
                                            StringResolver.resolve("", ""));
                                    intent.putExtra(StringResolver.resolve("", ""), true);
                                    ((ToolsActivity) context).adFlowFallback = true;
                                }
                            } else {
                                item.uri = itemRecord.getFilePath(context);
                            }
                            item.duration = itemRecord.getCreatedTime();
                            // Records are matched by getLength, which saveRecord fills with the
                            // insert id. index takes item_index before the add below, which lines
                            // up because the matching record is always added.
                            if (itemRecord.getLength() == record.getLength()) {
                                index = item_index;
                            }
                            item.label = itemRecord.getLabel();
                            // Partial progress resumes in proportion: createdTime 200000 with
                            // progress 40 gives 200000 * 40 / 100 = 80000; at 100 startPosition
                            // keeps its default.
                            if (itemRecord.getProgress() < 100) {
                                item.startPosition = itemRecord.getCreatedTime() * itemRecord.getProgress() / 100;
                            }
                            item.mediaId = itemRecord.getLength();
                            item.debug = RemoteConfig.isDebugEnabled(context);
                            // Caps the playlist at 35 entries but always keeps the tapped record:
                            // with 40 eligible records and the tapped one 38th, entries 1 to 35
                            // take indexes 0 to 34, the 36th and 37th are skipped, and the tapped
                            // one lands at index 35, the value index holds.
                            if (items.size() < 35 || itemRecord.getLength() == record.getLength()) {
                                items.add(item);
                                item_index++;
                            }
                        }
                    }
                } else {
                    // Without a list the record becomes a one-entry playlist and index stays 0; in
                    // the prefix case the boolean extra is added only when getSortOrder is 100.
                    PlaylistItem item = new PlaylistItem();
                    item.title = record.getFileName();
                    if (record.getTitle().startsWith(StringResolver.resolve("", ""))) {
                        item.uri = StringResolver.resolve("", "");
                        if (record.getSortOrder() == 100) {
                            intent.putExtra(StringResolver.resolve("", ""), true);
                        }
                    } else {
                        item.uri = record.getFilePath(context);
                    }
                    item.duration = record.getCreatedTime();
                    if (record.getProgress() < 100) {
                        item.startPosition = record.getCreatedTime() * record.getProgress() / 100;
                    }
                    item.label = record.getLabel();
                    item.mediaId = record.getLength();
                    item.debug = RemoteConfig.isDebugEnabled(context);
                    items.add(item);
                }
                // The start title, the playlist and the start index go as three extras, and
                // fileViewed is set only after the activity has been started.
                intent.putExtra(StringResolver.resolve("", ""), record.getFileName());
                intent.putParcelableArrayListExtra(StringResolver.resolve("", ""), items);
                intent.putExtra(StringResolver.resolve("", ""), index);
                context.startActivity(intent);
                RateFileLife.fileViewed = true;
                break;
            case 3:
                Intent intent2 = new Intent(context, ViewImgActivity.class);
                // The whole Record is put as the extra for ViewImgActivity to read.
                intent2.putExtra(StringResolver.resolve("", ""), record);
                context.startActivity(intent2);
                RateFileLife.fileViewed = true;
                break;
            case 4:
                openWithChooser(context, record);
                break;
            case 6:
            case 7:
            case 100:
                try {
                    Intent intent3 = new Intent();
                    intent3.setAction(StringResolver.resolve("", ""));
                    intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The URI comes from getFileUri and the MIME type from MimeTypeHelper using
                    // the record's status; any exception on this path is sent to ErrorReporter and
                    // printed.
                    File file = record.resolveFile(context);
                    intent3.setDataAndType(getFileUri(context, file,
                                        StringResolver.resolve("", "")),
                                MimeTypeHelper.getInstance().getMimeType(context, file.getPath(), record.getStatus()));
                    context.startActivity(Intent.createChooser(intent3, context.getString(StringRes.openWith)));
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(context, e);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens the file with one resolved MIME type in a system chooser; NEW_TASK lets a non-Activity
     * context start it, and the read grant lets the chosen app open the URI. Exceptions are only
     * printed.
     */
    public static void openWithChooser(Context context, Record record) {
        try {
            Intent intent = new Intent();
            intent.setAction(StringResolver.resolve("", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = record.resolveFile(context);
            intent.setDataAndType(getFileUri(context, file,
                    StringResolver.resolve("", "")), StringResolver.resolve("", ""));
            context.startActivity(Intent.createChooser(intent, context.getString(StringRes.openWith)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing ViewWebActivity forward instead of stacking another; the
     * URL goes as the intent data alongside a boolean extra.
     */
    public static void openInWebViewer(Context context, String url) {
        Intent intent = new Intent(context, ViewWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setDataAndType(Uri.parse(url), StringResolver.resolve("", ""));
        intent.putExtra(StringResolver.resolve("", ""), true);
        context.startActivity(intent);
    }

    /**
     * Returns at once on a null context; otherwise the full database scan and restarts are handed
     * to TaskExecutor.execute rather than run inline.
     */
    public static void refreshAllRecords(final Context context, final Handler handler) {
        if (context == null) return;
        TaskExecutor.getInstance().execute(() -> MediaFileActions.restartRunningDownloads(context, handler));
    }

    /**
     * Same as refreshAllRecords, but the task it runs also restarts paused downloads.
     */
    public static void refreshActiveRecords(final Context context, final Handler handler) {
        if (context == null) return;
        TaskExecutor.getInstance().execute(() -> restartRunningAndPausedDownloads(context, handler));
    }

    /**
     * Each of the five ad singletons is reset and then detached from this activity, and the
     * session tracker is released last.
     */
    public static void destroyAdHelpers(Activity activity) {
        GatedBanner.getInstance().reset();
        GatedBanner.getInstance().detach(activity);
        PrivacyBanner.getInstance().reset();
        PrivacyBanner.getInstance().detach(activity);
        AdLoaderNative.getInstance().reset();
        AdLoaderNative.getInstance().detach(activity);
        AdLoaderInterstitial.getInstance().reset();
        AdLoaderInterstitial.getInstance().detach(activity);
        AdLoaderReward.getInstance().reset();
        AdLoaderReward.getInstance().detach(activity);
        AdSessionTracker.getInstance().release();
    }

    /**
     * Returns true only when File.renameTo succeeds; the editor action listener hands this value
     * back as its result. On a name clash or a failed rename the dialog stays open.
     */
    private static boolean renameRecordFile(TextInputLayout errorLayout, EditText editText,
                                           Dialog dialog, Record record,
                                           String extension, String errorMsg, Context context,
                                           HashMap<String, AudioInfo> audioInfoMap,
                                           RenameListener renameListener) {
        // Example: "clip.mp4" with " holiday " typed gives trimmed "holiday", sanitized, and the
        // target saveDir/holiday.mp4.
        String newName = FileShareUtils.sanitizeFileName(context, editText.getText().toString().trim());
        File newFile = new File(record.getSaveDir(), newName + extension);
        // A clash with a file on disk, a name DownloadStore still references, or a name already in
        // RecordDao shows errorMsg under the field and changes nothing.
        if (newFile.exists() || DownloadStore.getInstance().hasReference(newFile.getName())
                || RecordDao.getInstance().exists(context, newFile.getName())) {
            errorLayout.setErrorEnabled(true);
            errorLayout.setError(errorMsg);
            return false;
        }

        File oldFile = new File(record.getSaveDir(), record.getFileName());
        boolean success = oldFile.renameTo(newFile);
        // On success the dialog closes, updateName persists the new name, and RecordRenamedEvent
        // carries the record id and new name to subscribers.
        if (success) {
            dialog.dismiss();
            record.setFileName(newName + extension);
            RecordDao.getInstance().updateName(context, record);
            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordRenamedEvent(record.getLength(), record.getFileName()));
            // The old and new paths are rescanned only when the isVibrate setting is on, the new
            // one together with its MIME type.
            if (AppSettings2.getInstance(context).isVibrate()) {
                AndroidUtils.scanMediaFile(context, oldFile.getAbsolutePath());
                AndroidUtils.scanFileWithMimeType(context, newFile.getAbsolutePath());
            }
            // Cached AudioInfo is keyed by absolute path, so its entry moves to the new path and
            // the old key is removed.
            AudioInfo audioInfo = audioInfoMap.get(oldFile.getAbsolutePath());
            if (audioInfo != null) {
                audioInfoMap.put(newFile.getAbsolutePath(), audioInfo);
                audioInfoMap.remove(oldFile.getAbsolutePath());
            }
            EventReporter.sendEvent(context, StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
            if (renameListener != null) {
                renameListener.onRenamed(oldFile, newFile);
            }
            showToast(context, context.getString(MessageRes.renameSuccess), Toast.LENGTH_SHORT);
        } else {
            EventReporter.sendEvent(context, StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
        }
        return success;
    }


    /**
     * Returns true only for a direct rename. A started write request returns false but still
     * closes the sheet; any other failure keeps the sheet open and shows a toast.
     */
    private static boolean renameMediaFile(TextInputLayout errorLayout, EditText editText,
                                           BottomSheetDialog bottomSheet,
                                           final VideoItem item, String extension, Context context) {
        String newName = FileShareUtils.sanitizeFileName(context, editText.getText().toString().trim());
        // The new file stays in the item's folder, with the original extension added back.
        File newFile = new File(item.file.getParent(), newName + extension);
        if (newFile.exists()) {
            errorLayout.setErrorEnabled(true);
            errorLayout.setError(context.getString(StringRes.fileExists));
            return false;
        }

        boolean success = false;
        // Set once the system write request is shown; the rename then waits for the user's answer.
        boolean writeRequested = false;
        // Under scoped storage an unwritable file cannot be renamed in place, so a MediaStore
        // write request for its content URI is started from the Activity. The cast needs an
        // Activity context; any failure lands in the catch with writeRequested still false.
        if (StorageAccess.isScopedStorage() && !item.file.canWrite()) {
            try {
                final ArrayList<Uri> uris = new ArrayList<>();
                uris.add(buildMediaUri(item.type, item.info.id));
                IntentSender intentSender = MediaStore.createWriteRequest(context.getContentResolver(), uris).getIntentSender();
                ((Activity) context).startIntentSenderForResult(intentSender, WRITE_REQUEST_CODE, null, 0, 0, 0);
                // These are set only after the request has started, so if starting it throws they
                // keep their earlier values.
                pendingMediaType = item.type;
                pendingMediaId = item.info.id;
                pendingFileName = newName;
                writeRequested = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            success = item.file.renameTo(newFile);
        }
        if (success) {
            bottomSheet.dismiss();
            // The old path is scanned before item.file is replaced; the new path is scanned next,
            // and RefreshEvent is posted only when that scan completes.
            AndroidUtils.scanMediaFile(context, item.file.getAbsolutePath());
            showToast(context, context.getString(MessageRes.renameSuccess), Toast.LENGTH_SHORT);
            item.file = newFile;
            try {
                MediaScannerConnection.scanFile(context, new String[]{newFile.getAbsolutePath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(item.getType()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            EventReporter.sendEvent(context, StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
        } else {
            if (writeRequested) {
                bottomSheet.dismiss();
            } else {
                showToast(context, context.getString(MessageRes.renameFailed), Toast.LENGTH_SHORT);
                EventReporter.sendEvent(context, StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
            }
        }
        return success;
    }

    /**
     * Writable files, or any file without scoped storage, are deleted after the in-app confirm
     * sheet. Otherwise a MediaStore delete request lets the system ask instead, and only
     * pendingMediaType is recorded for it.
     */
    public static void deleteMediaFile(Context context, VideoItem item) {
        if (!StorageAccess.isScopedStorage() || item.file.canWrite()) {
            showConfirmDialog(context, context.getString(StringRes.deleteTitle),
                    context.getString(StringRes.deleteAction), new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The path is captured before delete so it can still be rescanned once
                            // the file is gone.
                            String path = item.file.getAbsolutePath();
                            if (item.file.delete()) {
                                showToast(context, context.getString(MessageRes.deleteSuccess), Toast.LENGTH_SHORT);
                                AndroidUtils.scanFileWithMimeType(context, path);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(item.getType()));
                            } else {
                                showToast(context, context.getString(MessageRes.deleteFailed), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {
            try {
                final ArrayList<Uri> uris = new ArrayList<>();
                uris.add(buildMediaUri(item.type, item.info.id));
                IntentSender intentSender = MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
                ((Activity) context).startIntentSenderForResult(intentSender, DELETE_REQUEST_CODE, null, 0, 0, 0);
                pendingMediaType = item.type;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 5 maps to the images collection, 4 to audio and any other value to video, with the id
     * appended: type 4 with id 42 gives the audio content URI ending in /42.
     */
    public static Uri buildMediaUri(int type, long id) {
        return ContentUris.withAppendedId(type == 5
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : type == 4
                        ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                id);
    }

    /** A paid (pro) user: no purchase service is joined, so this stays false; only a test sets it. */
    static boolean proUser;

    /**
     * The context is not used; the result is just proUser.
     */
    public static boolean isProUser(Context context) {
        return proUser;
    }

    /**
     * With extended settings the static settingFlag decides; otherwise
     * OperatorStrings.isPlatformUnsupported does.
     */
    public static boolean useSettingFlag(Context context) {
        if (AppSettings2.getInstance(context).isExtended()) {
            return settingFlag;
        }
        return OperatorStrings.isPlatformUnsupported(context);
    }

    /** The app may read and write shared storage (both storage permissions granted). */
    public static boolean hasStoragePermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The language screen's big native card fits: the screen is at least 640dp tall. */
    public static boolean isLargeAdLayout(Context context) {
        return context.getResources().getConfiguration().screenHeightDp >= 640;
    }

    /** A link from outside is about to open, so the start-up prompt stands back. */
    public static boolean hasPendingStart(Context context) {
        return AppOpenManager.skipNextOpen;
    }

    /**
     * Resolves the default activity for a resolved action and URI and compares its package with
     * this app's package. A null result or an exception leaves the name empty, which gives false.
     */
    public static boolean isDefaultHandler(Context context) {
        String name = "";
        try {
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                    new Intent(StringResolver.resolve("", ""),
                            Uri.parse(StringResolver.resolve("", ""))),
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                name = resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.equals(context.getPackageName(), name);
    }

    /**
     * Plays one VideoItem as a one-entry playlist starting at index 0, with the same three extras
     * as the record path; exceptions are only printed.
     */
    public static void playMediaFile(Context context, VideoItem item) {
        try {
            final ArrayList<PlaylistItem> items = new ArrayList<>();
            PlaylistItem entry = new PlaylistItem();
            entry.title = item.file.getName();
            entry.uri = item.getPath();
            entry.duration = item.duration;
            items.add(entry);
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra(StringResolver.resolve("", ""), item.file.getName());
            intent.putParcelableArrayListExtra(StringResolver.resolve("", ""), items);
            intent.putExtra(StringResolver.resolve("", ""), 0);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAdTimeExpired(Context context) {
        // Returns true at once when debug mode is off; only in debug mode is the deadline worked
        // out.
        if (!DebugMode.isDebug()) return true;
        long bufferTime = 0;
        try {
            // The buffer is 10000 ms per unit of the timeBase integer resource, and stays 0 if the
            // lookup fails: timeBase 3 gives 30000 ms.
            bufferTime = 10000L * context.getResources().getInteger(StyleIds.timeBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long hoursElapsed = ConnectivityUtils.getHoursElapsed(context);
        // Hours become milliseconds and the buffer is added, so 2 hours with timeBase 3 gives
        // 7200000 + 30000 = 7230000, which is then compared with System.currentTimeMillis.
        long expirationTime = (hoursElapsed * 3600 * 1000) + bufferTime;
        return expirationTime < System.currentTimeMillis();
    }

    /**
     * An empty title hides the title view. Confirm closes the sheet before calling the callback,
     * which may be null; cancel only closes the sheet.
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                          final ConfirmCallback callback) {
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(context);
        View bottomSheetView = LayoutInflater.from(context).inflate(LayoutRes.confirmSheet, null);
        TextView titleTextView = bottomSheetView.findViewById(ViewIds.confirmTitle);
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }
        TextView confirmTextView = bottomSheetView.findViewById(ViewIds.confirmAction);
        confirmTextView.setText(message);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        ((TextView) bottomSheetView.findViewById(ViewIds.confirmCancel)).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        try {
            // The window gets a transparent 12dp inset; after setContentView the sheet container's
            // background is cleared so only the inflated layout's own background shows. A failure
            // anywhere here skips the remaining steps, including show.
            bottomSheet.getWindow().setBackgroundDrawable(new InsetDrawable(
                    new ColorDrawable(Color.TRANSPARENT), CommonUtils.dpToPx(12f)));
            bottomSheet.setContentView(bottomSheetView);
            bottomSheet.getWindow().findViewById(DesignIds.designBottomSheet)
                    .setBackgroundColor(0x00000000);
            bottomSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the confirm button, after the sheet has been dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * With an empty title the message moves into the title view and the message view is hidden.
     * The dialog is returned even if styling or show threw.
     */
    public static AlertDialog showTwoButtonDialog(Context context, String title, String message,
                                              final String confirmText, String cancelText,
                                              final ConfirmDialog.ActionCallback callback) {
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.twoButtonDialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
        TextView titleTextView = dialogView.findViewById(ViewIds.dialogTitle);
        TextView messageTextView = dialogView.findViewById(ViewIds.dialogMessage);
        if (TextUtils.isEmpty(title)) {
            titleTextView.setText(message);
            messageTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
            messageTextView.setText(message);
        }
        TextView cancelTextView = dialogView.findViewById(ViewIds.dialogNegative);
        cancelTextView.setText(cancelText);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView confirmTextView = dialogView.findViewById(ViewIds.dialogPositive);
        confirmTextView.setText(confirmText);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs before the callback, and an exception from either is caught and
                // printed.
                try {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(DimenIds.dialogBackground);
            WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
            // The dialog sits at the bottom, with no dim behind it, raised 12dp from the bottom
            // edge.
            windowParams.gravity = Gravity.BOTTOM;
            windowParams.flags &= ~(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            windowParams.y = CommonUtils.dpToPx(12);
            dialogWindow.setAttributes(windowParams);
            dialog.show();
            // The width is set after show(): the screen width minus 24dp, leaving 12dp on each
            // side, so a 1080px screen at density 3 gives 1080 − 72 = 1008px.
            dialogWindow.setLayout(DisplayUtils.INSTANCE.getScreenWidth(context) - CommonUtils.dpToPx(24),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Builds a long custom toast with the icon shown, centred 104dp above the bottom; if building
     * or showing it throws, ToastUtils shows a plain toast with the same text.
     */
    public static void showCustomToast(Context context, String message) {
        try {
            Toast toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(
                    LayoutRes.customToast, null);
            toastView.findViewById(ViewIds.toastIcon).setVisibility(View.VISIBLE);
            ((TextView) toastView.findViewById(ViewIds.toastText)).setText(message);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, toast.getXOffset(),
                    CommonUtils.dpToPx(104));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Shorthand for the callback variant with no RenameListener.
     */
    public static void showRenameRecordDialog(Context context, Record record, String errorMsg,
                                              HashMap<String, AudioInfo> audioInfoMap) {
        showRenameRecordDialogWithCallback(context, record, errorMsg, audioInfoMap, null);
    }

    /**
     * Confirm and the editor action both call renameRecordFile, which closes the sheet only on
     * success; the listener, if given, hears about each successful rename.
     */
    public static void showRenameRecordDialogWithCallback(Context context, Record record, final String errorMsg,
                                              HashMap<String, AudioInfo> audioInfoMap,
                                              final RenameListener renameListener) {
        String extension = "";
        String nameWithoutExt = "";
        int dotIndex = record.getFileName().lastIndexOf('.');
        // Splits at the last dot only when it is neither the first nor the last character:
        // "clip.mp4" gives "clip" and ".mp4", while ".nomedia" or "file." leave both empty, so the
        // field starts blank and no extension is added to the new name.
        if (dotIndex > 0 && dotIndex + 1 < record.getFileName().length()) {
            extension = record.getFileName().substring(dotIndex);
            nameWithoutExt = record.getFileName().substring(0, dotIndex);
        }
        final String debugPrefix = nameWithoutExt;
        final BottomSheetDialog bottomSheetDialog =
                new BottomSheetDialog(context, StyleIds2.renameSheetTheme);
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.renameDialog, null);
        final TextInputLayout textInputLayout =
                dialogView.findViewById(ViewIds.nameInputLayout);
        final EditText editText = dialogView.findViewById(ViewIds.nameInput);
        editText.setText(nameWithoutExt);
        showKeyboard(context, editText);
        final TextView confirmBtn = dialogView.findViewById(ViewIds.renameConfirm);
        // Confirm starts disabled and dimmed; the watcher enables it only for trimmed text that is
        // non-empty and differs from the original base name held in debugPrefix.
        confirmBtn.setEnabled(false);
        confirmBtn.setAlpha(0.5f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the collision error left by an earlier attempt.
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
                String input = s.toString().trim();
                boolean hasChanged = !TextUtils.isEmpty(input) && !TextUtils.equals(input, debugPrefix);
                confirmBtn.setEnabled(hasChanged);
                confirmBtn.setAlpha(hasChanged ? 1.0f : 0.5f);
            }
        });
        // On focus the soft keyboard is forced visible; the show listener requests focus so this
        // fires when the sheet opens, and the dismiss listener hides the keyboard again.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && bottomSheetDialog.getWindow() != null) {
                    bottomSheetDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                ((InputMethodManager) editText.getContext().getSystemService(
                        StringResolver.resolve("", ""))).hideSoftInputFromWindow(
                        editText.getWindowToken(), 0);
            }
        });
        dialogView.findViewById(ViewIds.clearInput).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        final String finalExtension = extension;
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameRecordFile(textInputLayout, editText, bottomSheetDialog, record,
                        finalExtension, errorMsg, context, audioInfoMap, renameListener);
            }
        });
        dialogView.findViewById(ViewIds.renameCancel).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          android.view.KeyEvent event) {
                // Editor action id 2 runs the rename and returns its result, so a failed rename
                // leaves the action unconsumed; other ids are ignored.
                if (actionId == 2) {
                    return renameRecordFile(textInputLayout, editText, bottomSheetDialog,
                            record, finalExtension, errorMsg, context, audioInfoMap, renameListener);
                }
                return false;
            }
        });

        try {
            Window window = bottomSheetDialog.getWindow();
            window.setBackgroundDrawable(new InsetDrawable(
                    new ColorDrawable(Color.TRANSPARENT), CommonUtils.dpToPx(12f)));
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.getWindow().findViewById(DesignIds.designBottomSheet)
                    .setBackgroundColor(0x00000000);
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same sheet for a VideoItem, routing confirm and the editor action to renameMediaFile,
     * with no showKeyboard call. Confirm starts enabled but dimmed, so a tap before any edit tries
     * the unchanged name, which already exists and brings up the fileExists error.
     */
    public static void showRenameDialog(Context context, VideoItem item) {
        String nameWithoutExt = "";
        String extension = "";
        int dotIndex = item.file.getName().lastIndexOf('.');
        if (dotIndex > 0 && dotIndex + 1 < item.file.getName().length()) {
            extension = item.file.getName().substring(dotIndex);
            nameWithoutExt = item.file.getName().substring(0, dotIndex);
        }
        final String currentName = nameWithoutExt;
        final BottomSheetDialog bottomSheetDialog =
                new BottomSheetDialog(context, StyleIds2.renameSheetTheme);
        View dialogView = LayoutInflater.from(context).inflate(LayoutRes.renameDialog, null);
        final TextInputLayout textInputLayout =
                dialogView.findViewById(ViewIds.nameInputLayout);
        final EditText editText = dialogView.findViewById(ViewIds.nameInput);
        editText.setText(nameWithoutExt);
        final TextView confirmBtn = dialogView.findViewById(ViewIds.renameConfirm);
        confirmBtn.setEnabled(true);
        confirmBtn.setAlpha(0.5f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                textInputLayout.setError(null);
                textInputLayout.setErrorEnabled(false);
                String input = s.toString().trim();
                boolean hasChanged = !TextUtils.isEmpty(input) && !TextUtils.equals(input, currentName);
                confirmBtn.setEnabled(hasChanged);
                confirmBtn.setAlpha(hasChanged ? 1.0f : 0.5f);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && bottomSheetDialog.getWindow() != null) {
                    bottomSheetDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                editText.requestFocus();
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                ((InputMethodManager) editText.getContext().getSystemService(
                        StringResolver.resolve("", ""))).hideSoftInputFromWindow(
                        editText.getWindowToken(), 0);
            }
        });
        dialogView.findViewById(ViewIds.clearInput).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Captured here so both listeners add back the same extension split off above.
        final String finalExtension = extension;
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameMediaFile(textInputLayout, editText, bottomSheetDialog, item,
                        finalExtension, context);
            }
        });
        dialogView.findViewById(ViewIds.renameCancel).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          android.view.KeyEvent event) {
                if (actionId == 2) {
                    return renameMediaFile(textInputLayout, editText, bottomSheetDialog,
                            item, finalExtension, context);
                }
                return false;
            }
        });

        try {
            Window window = bottomSheetDialog.getWindow();
            window.setBackgroundDrawable(new InsetDrawable(
                    new ColorDrawable(Color.TRANSPARENT), CommonUtils.dpToPx(12f)));
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.getWindow().findViewById(DesignIds.designBottomSheet)
                    .setBackgroundColor(0x00000000);
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system's default toast position by passing gravityTop as false.
     */
    public static void showToast(Context context, String message, int duration) {
        showToastWithGravity(context, message, duration, false);
    }

    public static void showToastWithGravity(Context context, String message,
                                             int duration, boolean gravityTop) {
        try {
            Toast toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(
                    LayoutRes.customToast, null);
            TextView textView = toastView.findViewById(ViewIds.toastText);
            // Text wraps at 248dp. Only with gravityTop is the toast moved to the top centre, 82dp
            // down; if anything throws, ToastUtils shows a plain toast instead.
            textView.setMaxWidth(DisplayUtils.INSTANCE.dpToPx(context, 248.0f));
            textView.setText(message);
            toast.setView(toastView);
            toast.setDuration(duration);
            if (gravityTop) {
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
                          CommonUtils.dpToPx(82));
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, message, duration);
        }
    }


    /**
     * Shares one file URI from getFileUri with the given MIME type, and the file name as a second
     * extra, through a chooser; NEW_TASK allows a non-Activity context, and exceptions are only
     * printed.
     */
    public static void shareFile(Context context, File file, String mimeType) {
        try {
            Intent shareIntent = new Intent(StringResolver.resolve("", ""));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType(mimeType);
            shareIntent.putExtra(StringResolver.resolve("", ""), getFileUri(context, file,
                    StringResolver.resolve("", "")));
            shareIntent.putExtra(StringResolver.resolve("", ""), file.getName());
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getString(StringRes.shareWith)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads metadata from the file, then fills a table with name, folder, date, resolution, size
     * and duration rows. A missing or unreadable duration throws before the sheet is built, so
     * nothing is shown, and the retriever is released in every case.
     */
    public static void showFileInfoDialog(Context context, VideoItem item) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(item.file));
            // Long.parseLong on a null or non-numeric value throws and sends control to the outer
            // catch.
            long duration = Long.parseLong(retriever.extractMetadata(9));
            String formattedTimestamp = "";
            try {
                // dateAdded is multiplied by 1000 to give milliseconds for Date; if formatting
                // fails the timestamp stays empty and its row is skipped.
                formattedTimestamp = new SimpleDateFormat(StringResolver.resolve(
                        "", "")).format(
                        new Date(item.info.dateAdded * 1000L));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final BottomSheetDialog bottomSheetDialog =
                    new BottomSheetDialog(context);
            View dialogView = LayoutInflater.from(context).inflate(
                    LayoutRes.fileInfoSheet, null);
            TableLayout infoTable = dialogView.findViewById(ViewIds.infoTable);
            dialogView.findViewById(ViewIds.infoClose).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                        }
                    });
            addInfoRow(context, infoTable, StringRes.infoName, item.getName().toString());
            if (!(item.file == null || TextUtils.isEmpty(item.file.getParent()))) {
                addInfoRow(context, infoTable, StringRes.infoPath, item.file.getParent());
            }
            if (!TextUtils.isEmpty(formattedTimestamp)) {
                addInfoRow(context, infoTable, StringRes.infoDate, formattedTimestamp);
            }
            String width = retriever.extractMetadata(18);
            String height = retriever.extractMetadata(19);
            // The resolution row appears only when both values are present, and they are passed as
            // height then width into the resolved format; a non-numeric value throws into the
            // outer catch.
            if (width != null && height != null) {
                addInfoRow(context, infoTable, StringRes.infoResolution,
                        String.format(StringResolver.resolve(
                                "", ""), Integer.valueOf(height), Integer.valueOf(width)));
            }
            String formattedSize = Formatter.formatFileSize(context, item.file.length());
            addInfoRow(context, infoTable, StringRes.infoSize, formattedSize);
            addInfoRow(context, infoTable, StringRes.infoDuration, AndroidUtils.formatDuration(duration));
            bottomSheetDialog.getWindow().setBackgroundDrawable(
                    new InsetDrawable(new ColorDrawable(
                            Color.TRANSPARENT), CommonUtils.dpToPx(12f)));
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.getWindow().findViewById(DesignIds.designBottomSheet)
                    .setBackgroundColor(0x00000000);
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows with an empty value are skipped. Each row is inflated against the table with
     * attachToRoot false, so the table's layout params apply, and is then added.
     */
    private static void addInfoRow(Context context, TableLayout table, int labelResId, String value) {
        if (!TextUtils.isEmpty(value)) {
            View rowView = LayoutInflater.from(context).inflate(
                    LayoutRes.infoRow, table, false);
            ((TextView) rowView.findViewById(ViewIds.rowLabel)).setText(
                    context.getString(labelResId));
            ((TextView) rowView.findViewById(ViewIds.rowValue)).setText(value);
            table.addView(rowView);
        }
    }

    /**
     * Deletes the record with the user-initiated flag set to false.
     */
    public static void deleteRecord(final Context context, Record record) {
        deleteRecordData(context, record, false);
    }

    /**
     * The file and tracking cleanup starts first, the database deletion and event are posted to
     * TaskExecutor, and the wake lock is released without waiting for the posted work.
     */
    public static void deleteRecordData(final Context context, final Record record,
                                         final boolean isUserInitiated) {
        cleanupDeletedFile(context, record.getTitle(), record.getFilePath(context));
        TaskExecutor.getInstance().post(() -> deleteRecordFiles(context, record, isUserInitiated));
        WakeLockManager.getInstance().releaseWakeLock(context);
    }

    public static void cleanupDeletedFile(final Context context, final String url,
                                                 final String filePath) {
        // The file deletion is posted to TaskExecutor, while the history removals below run on the
        // calling thread.
        TaskExecutor.getInstance().post(() -> deleteLocalFile(url, filePath, context));
        // Both histories and the notification below are keyed by PathUtils.generateId of the same
        // url and path, so the entries removed are the ones stored under that pair.
        IdHistory.getInstance(context).removeId(context, PathUtils.generateId(url, filePath));
        PageHistory.getInstance(context).remove(context, PathUtils.generateId(url, filePath));
        // The notification is cancelled from a single emission delayed one second and observed on
        // the io scheduler, so it happens after this method has returned.
        TimerObservable.start(1).delay(1L, TimeUnit.SECONDS).observeOn(SchedulerProvider.io())
                .subscribe(new RxObserver<Integer>() {
            @Override
            public void onComplete() {
            }
            @Override
            public void onNext(Integer failedCount) {
                NotificationHelper.getInstance().cancelNotification(context,
                        PathUtils.generateId(url, filePath));
            }
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
        // Per-path state in UrlCategory, SpeedTracker and the retry delays is dropped for this
        // path.
        UrlCategory.removeCategory(context, filePath);
        SpeedTracker.stopTracking(filePath);
        AbstractDownloadTask.removeRetryDelay(filePath);
    }

    private static void deleteRecordFiles(Context context, Record record,
                                          boolean isUserInitiated) {
        // The row is deleted by id, and RecordDeletedEvent carries that id and the user flag.
        // Records with priority 2, which saveRecord sets after writing decoded data, keep their
        // files here.
        RecordDao.getInstance().deleteById(context, record.getLength());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordDeletedEvent(record.getLength(), isUserInitiated));
        if (record.getPriority() != 2) {
            // Files are removed only for checked records or records with a token: first the file
            // named by getFileName in the storage directory, then, when there is a token, the file
            // path with the resolved replacement applied.
            if (record.isChecked() || !TextUtils.isEmpty(record.getToken())) {
                File localFile = new File(FileUtils.getStorageDirectory(context), record.getFileName());
                if (localFile.exists()) {
                    localFile.delete();
                }
                if (!TextUtils.isEmpty(record.getToken())) {
                    String filePath = record.getFilePath(context).replace(
                            StringResolver.resolve("", ""),
                            StringResolver.resolve("", ""));
                    localFile = new File(filePath);
                    if (localFile.exists()) {
                        localFile.delete();
                    }
                }
            }
        }
    }

    private static void deleteLocalFile(String url, String filePath, Context context) {
        // The engine entry is removed first. If the final file exists it is deleted and rescanned;
        // otherwise only the temporary path from getTempPath is deleted, and the wake lock task is
        // removed in both cases.
        DownloadEngine.getInstance().remove(PathUtils.generateId(url, filePath), filePath);
        File downloadFile = new File(filePath);
        if (downloadFile.exists()) {
            downloadFile.delete();
            AndroidUtils.scanMediaFile(context, downloadFile.getAbsolutePath());
        } else {
            File tempFile = new File(PathUtils.getTempPath(filePath));
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        WakeLockManager.getInstance().removeTask(filePath);
    }

    /**
     * Restarts each record whose engine status is not paused, completed, error or INVALID_STATUS;
     * then, only for a HostActivity context, hands the full list and the handler to
     * processCachedRecords.
     */
    private static void restartRunningDownloads(Context context, Handler handler) {
        ArrayList<Record> records = RecordDao.getInstance().queryAll(context);
        for (Record record : records) {
            byte status = DownloadEngine.getInstance().getStatus(record.getTitle(),
                    record.getFilePath(context));
            if (status != FileDownloadStatus.paused && status != FileDownloadStatus.completed && status != FileDownloadStatus.error && status != FileDownloadStatus.INVALID_STATUS) {
                EventHandler.getInstance().startDownload(context, record);
            }
        }
        if (context instanceof HostActivity) {
            RecordHelper.processCachedRecords(context, records, handler);
        }
    }

    /**
     * Same as restartRunningDownloads, except that paused records are restarted too.
     */
    private static void restartRunningAndPausedDownloads(Context context, Handler handler) {
        ArrayList<Record> records = RecordDao.getInstance().queryAll(context);
        for (Record record : records) {
            byte status = DownloadEngine.getInstance().getStatus(record.getTitle(),
                    record.getFilePath(context));
            if (status != FileDownloadStatus.completed && status != FileDownloadStatus.error && status != FileDownloadStatus.INVALID_STATUS) {
                EventHandler.getInstance().startDownload(context, record);
            }
        }
        if (context instanceof HostActivity) {
            RecordHelper.processCachedRecords(context, records, handler);
        }
    }

    public static void saveRecordAsync(final Context context, final Record record) {
        // Posts saveRecord to TaskExecutor and returns at once.
        TaskExecutor.getInstance().post(() -> saveRecord(record, context));
    }

    private static void saveRecord(final Record record, final Context context) {
        // The file name is made unique before the insert. RecordAddedEvent carries this same
        // object, and the insert id is copied into its length field, which this class uses as the
        // record id, only after the event is posted.
        record.setFileName(FileShareUtils.makeUniqueFileName(context, record.getFileName()));
        long insertedId = RecordDao.getInstance().insert(context, record);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RecordAddedEvent(record));
        record.setLength(insertedId);
        // Titles with the resolved prefix on API 26 and up carry their data inline: the text after
        // the first resolved marker is decoded with java.util.Base64, which needs API 26, and
        // written to the record's file. Priority and stored status then become 2, so
        // deleteRecordFiles keeps the file; any failure is printed and leaves the record as
        // inserted.
        if (record.getTitle().startsWith(StringResolver.resolve("", ""))
                && Build.VERSION.SDK_INT >= 26) {
            try {
                String base64Data = record.getTitle().substring(
                        record.getTitle().indexOf(
                                StringResolver.resolve("", "")) + 1);
                byte[] decoded = Base64.getDecoder().decode(base64Data);
                FileOutputStream fileOutputStream = new FileOutputStream(record.resolveFile(context));
                fileOutputStream.write(decoded);
                fileOutputStream.close();
                record.setPriority(2);
                RecordDao.getInstance().updateStatus(context, record.getLength(), 2);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (record.getTitle() != null && record.getTitle().startsWith(
                StringResolver.resolve("", ""))) {
            // A title that starts with the prefix resolved here only sends two events and starts
            // no download.
            EventReporter.sendDirect(context, HostActivity.EXTRA_TAG,
                    StringResolver.resolve("", ""));
            EventReporter.sendDirect(context, StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));
        } else {
            // Every other record starts downloading through EventHandler and is reported along
            // with its status.
            EventHandler.getInstance().startDownload(context, record);
            EventReporter.reportRecord(context, record, 0);
            EventReporter.sendDirect(context, StringResolver.resolve("", ""),
                    String.valueOf(record.getStatus()));
        }
    }
}
