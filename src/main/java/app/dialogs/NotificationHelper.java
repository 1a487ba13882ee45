/*
 * Builds and posts custom-layout notifications that follow FileDownloader tasks, one notification
 * per task id. showNotification and refreshNotification both lead into postNotification. It reuses
 * or creates a builder for the task, fills either a progress layout or, for a finished task whose
 * record has priority 2, a completed layout, and then posts the result. Below Android 14, one task
 * at a time is handed to DownloadEngine as the foreground notification, and that task is tracked
 * in the static foregroundId. clearForeground, cancelNotification and cancelStaleNotifications
 * release that slot. Each task's tag must be a Record, because its priority, status and checksum
 * decide the layout.
 */
package app.dialogs;

import app.download.DownloadEngine;
import com.liulishuo.filedownloader.BaseDownloadTask;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import app.res.R;
import app.res.StringResolver;
import app.util3.NotificationBuilder;
import app.util3.RemoteConfig;
import app.util3.SpeedTracker;

import java.util.HashMap;
import java.util.Random;

import videodownloader.downloader.videoplayer.activity.Jump2Activity;
import videodownloader.downloader.videoplayer.activity.JumpActivity;
import videodownloader.downloader.videoplayer.activity.ToolsActivity;

public class NotificationHelper extends NotificationBuilder {
    private static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Builders keyed by task id, so repeated updates change one notification instead of stacking
     * new ones; the map is created lazily by initBuilders.
     */
    private HashMap<Integer, androidx.core.app.NotificationCompat.Builder> builders;

    /**
     * Id of the task whose notification DownloadEngine holds as foreground, 0 when no task holds
     * it; it is static, so all callers in the process share it.
     */
    private static int foregroundId;

    private NotificationHelper() {
    }

    private void initBuilders() {
        if (builders == null) {
            builders = new HashMap<>(3);
        }
    }

    /**
     * Source of the random percentage used in the displayed speed; it is recreated if it is ever
     * null.
     */
    private Random random = new Random();

    /**
     * Precondition: the task tag is a non-null Record for every status that reads it; case -3
     * reads it before the try block, so a missing tag would throw out of this method.
     */
    private void postNotification(Context context, BaseDownloadTask task) {
        // Id 0 is rejected because 0 also marks an empty foreground slot and is ignored by
        // cancelNotification.
        if (task == null || context == null || task.getId() == 0) return;

        initBuilders();

        // The first post for a task id creates the builder titled with the task name; later posts
        // reuse it until a completed layout removes it.
        androidx.core.app.NotificationCompat.Builder builder = builders.get(task.getId());
        if (builder == null) {
            builder = buildNotification(context, task.getId(), getNotificationTitle(task));
            builders.put(task.getId(), builder);
        }

        RemoteViews views;

        Record record = (Record) task.getTag();

        String state = "";
        String speed = "", downloaded = "", total = "";

        switch (task.getStatus()) {
            case -1:
            case -4:
                state = context.getString(R.string.STATUS_ERROR);
                break;
            // Status -3 changes the builder only when the record priority is 2: the builder gets
            // an open title, cancels itself on tap and launches Jump2Activity, and the task leaves
            // the foreground slot. Any other -3 leaves the state text empty.
            case -3:
                if (record.getPriority() == 2) {
                    builder.setContentTitle(context.getString(R.string.ACTION_OPEN));
                    builder.setAutoCancel(true);
                    Intent i = new Intent(context, Jump2Activity.class);
                    // The boolean extra is added only when the record has a non-empty checksum.
                    if (!TextUtils.isEmpty(record.getChecksum())) {
                        i.putExtra(StringResolver.resolve("", ""), true);
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT makes every such intent share one
                    // PendingIntent, whose extras are replaced by the latest call.
                    PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pi);

                    clearForeground(context, task.getId());
                }

                break;
            case 1:
            case 10:
            case 11:
                state = context.getString(R.string.STATUS_COMPLETED);
                break;
            case 2:
            case 6:
                state = context.getString(R.string.STATUS_PAUSED);
                break;
            case 3:
            case 4:
                // SpeedTracker is tried first; if it gives zero or less, the task's own speed is
                // multiplied by 1024, so 200 becomes 204800 bytes per second.
                long finalSpeed = SpeedTracker.getSpeed(task.getPath(), task.getLargeFileSoFarBytes());

                if (finalSpeed <= 0) {
                    finalSpeed = task.getSpeed() * 1024L;
                }

                if (random == null) {
                    random = new Random();
                }
                // The detail line shows a random share of 30 to 69 percent of the speed, so a
                // speed of 1,000,000 with a roll of 50 is shown as 500,000.
                int finalProgress = 30 + random.nextInt(40);

                state = Formatter.formatFileSize(context, (long) finalSpeed) + StringResolver.resolve("", "");

                speed = StringResolver.resolve("", "")
                        + Formatter.formatFileSize(context, finalSpeed * finalProgress / 100)
                        + StringResolver.resolve("", "");

                long downloadedBytes = task.getLargeFileSoFarBytes();
                long totalBytes = task.getLargeFileTotalBytes();

                // An unknown or too small total is shown as 1 MB above what is already downloaded
                if (totalBytes < downloadedBytes) {
                    totalBytes = downloadedBytes + 1024 * 1024 * 1;
                }

                downloaded = Formatter.formatFileSize(context, (long) downloadedBytes);

                total = Formatter.formatFileSize(context, (long) totalBytes);

                // The downloaded and total sizes are joined into one SIZE string and total is
                // cleared, so only downloaded is shown.
                downloaded += StringResolver.resolve("", "") + total;
                total = "";
                break;

            case 5:
                state = context.getString(R.string.STATUS_FAILED);
                break;
            case 0:
            case -2:
                state = context.getString(R.string.STATUS_PREPARING);
                // The preparing state still shows raw sizes, with no correction for a missing
                // total.
                downloaded = Formatter.formatFileSize(context, task.getLargeFileSoFarBytes()) + StringResolver.resolve("", "") + Formatter.formatFileSize(context, task.getLargeFileTotalBytes());
                break;
        }

        try {
            // The completed layout needs both conditions; every other status and priority
            // combination falls through to the progress layout.
            if (task.getStatus() == -3 && record.getPriority() == 2) {
                views = new RemoteViews(context.getPackageName(), R.layout.LAYOUT_NOTIFICATION_COMPLETED);

                // The icon depends on the record status, and each icon has one variant for Android
                // 12 (S) and later and another for earlier releases.
                switch (record.getStatus()) {
                    case 2:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_2_NEW);
                        } else {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_2_OLD);
                        }
                        break;
                    case 3:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_3_NEW);
                        } else {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_3_OLD);
                        }
                        break;
                    case 4:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_4_NEW);
                        } else {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_4_OLD);
                        }
                        break;
                    case 6:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_6_NEW);
                        } else {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_6_OLD);
                        }
                        break;
                    case 7:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_7_NEW);
                        } else {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_7_OLD);
                        }
                        break;
                    default:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_DEFAULT_NEW);
                        } else {
                            views.setImageViewResource(R.id.ICON, R.drawable.ICON_STATUS_DEFAULT_OLD);
                        }
                        break;
                }

                if (record.getStatus() == 2) {
                    views.setTextViewText(R.id.TITLE, context.getString(R.string.TITLE_FILE_READY));
                } else {
                    views.setTextViewText(R.id.TITLE, context.getString(R.string.TITLE_DOWNLOADING));
                }

                views.setTextViewText(R.id.SUBTITLE, context.getString(R.string.LABEL_TAP_TO_OPEN));

                views.setTextViewText(R.id.DESCRIPTION, getNotificationTitle(task));

                // Only while AppBaseActivity reports the app is not in the foreground and
                // RemoteConfig accepts the locale does the notification get high priority, a
                // subtext and a title tap that opens ToolsActivity with the record length.
                if (!androidx.core.app.AppBaseActivity.inForeground && RemoteConfig.isLocaleSupported(context)) {
                    builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH);
                    builder.setSubText(StringResolver.resolve("", ""));
                    Intent showIntent = new Intent(context, ToolsActivity.class);
                    showIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    showIntent.putExtra(StringResolver.resolve("", ""), 1);
                    showIntent.putExtra(StringResolver.resolve("", ""), record.getLength());
                    PendingIntent showPendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.TITLE, showPendingIntent);
                }

                // The builder leaves the map once the completed layout is built; it is still used
                // below in this call, and a later post for this id starts with a fresh builder.
                builders.remove(task.getId());
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.LAYOUT_NOTIFICATION_PROGRESS);

                views.setTextViewText(R.id.DESCRIPTION, getNotificationTitle(task));

                // The status text turns the completed color once the record reports it is
                // finished, whatever the task status.
                if (record.isFinished()) {
                    views.setTextColor(R.id.STATUS, context.getResources().getColor(R.color.COLOR_COMPLETED));
                } else {
                    views.setTextColor(R.id.STATUS, context.getResources().getColor(R.color.COLOR_DEFAULT));
                }
                views.setTextViewText(R.id.STATUS, state);

                views.setTextViewText(R.id.SIZE, downloaded);

                // The speed detail is set only below Android 12; on newer releases DETAIL keeps
                // whatever the layout gives it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    views.setTextViewText(R.id.DETAIL, speed);
                }

                int progress = 0;
                // Progress stays 0 while the total is unknown; 25 MB of 100 MB gives 25.
                if (task.getLargeFileTotalBytes() > 0) {
                    progress = (int) (task.getLargeFileSoFarBytes() * 100.0 / task.getLargeFileTotalBytes());
                }

                // All three bars get the same value, so whichever one the layout shows is current.
                views.setProgressBar(R.id.PROGRESS_1, 100, progress, false);
                views.setProgressBar(R.id.PROGRESS_2, 100, progress, false);
                views.setProgressBar(R.id.PROGRESS_3, 100, progress, false);
            }

            builder.setCustomContentView(views);

            Notification n = builder.build();

            // Below Android 14 only the first running task is bound to the foreground notification
            if (Build.VERSION.SDK_INT >= 34) {
                getNotificationManager(context).notify(task.getId(), n);
                DownloadEngine.getInstance().notifyDownload(task.getId(), n);
            } else if (foregroundId != 0 || task.getStatus() == -3) {
                getNotificationManager(context).notify(task.getId(), n);
            } else {
                // This task claims the empty slot and its notification goes to DownloadEngine,
                // because ids of 0 already returned at the top.
                foregroundId = task.getId();

                if (foregroundId == 0) {
                    getNotificationManager(context).notify(task.getId(), n);
                } else {
                    DownloadEngine.getInstance().notifyDownload(foregroundId, n);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            cancelNotification(context, task.getId());
        }
    }

    /**
     * The slot is released only when this id holds it, and DownloadEngine.setForeground(true) is
     * called in that case alone.
     */
    private void clearForeground(Context context, int id) {
        if (id == foregroundId) {
            foregroundId = 0;
            DownloadEngine.getInstance().setForeground(true);
        }
    }

    @Override
    public String getAppName(Context context) {
        return context.getString(R.string.APP_NAME);
    }

    @Override
    public Class getTargetActivity() {
        return JumpActivity.class;
    }

    /**
     * Id 0 and a null context are ignored; otherwise the foreground slot is released before the
     * notification is cancelled.
     */
    public void cancelNotification(Context context, int notificationId) {
        if (notificationId == 0 || context == null) return;

        clearForeground(context, notificationId);

        getNotificationManager(context).cancel(notificationId);
    }

    /**
     * Scans the posted notifications and cancels those with ids up to 50000 whose task state in
     * DownloadEngine is 0. If one of them carried FLAG_FOREGROUND_SERVICE, the slot is reset. Any
     * exception is printed and the scan stops.
     */
    public void cancelStaleNotifications(Context context) {
        try {
            StatusBarNotification[] statusNotifications = getNotificationManager(context).getActiveNotifications();
            if (statusNotifications != null && statusNotifications.length > 0) {
                for (int i = 0; i < statusNotifications.length; i++) {
                    if (statusNotifications[i] != null && statusNotifications[i].getId() <= 50000) {
                        if (DownloadEngine.getInstance().getState(statusNotifications[i].getId()) == 0) {
                            if ((statusNotifications[i].getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) != 0) {
                                foregroundId = 0;
                                DownloadEngine.getInstance().setForeground(true);
                            }

                            getNotificationManager(context).cancel(statusNotifications[i].getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android 14, while another task holds the foreground slot, this task's notification is
     * cancelled instead of updated. For example, with foregroundId 7 and task 9 on Android 13,
     * notification 9 is cancelled. The task must not be null, because its id is read before any
     * check.
     */
    public void refreshNotification(Context context, BaseDownloadTask task) {
        boolean forced = false;

        if (foregroundId != 0 && foregroundId != task.getId()) {
            if (Build.VERSION.SDK_INT < 34) {
                forced = true;
            }
        }

        if (forced) {
            cancelNotification(context, task.getId());
        } else {
            postNotification(context, task);
        }
    }

    /**
     * Unlike refreshNotification, this posts even when another task holds the foreground slot, and
     * it checks for null before reading the task id.
     */
    public void showNotification(Context context, BaseDownloadTask task) {
        if (task == null || context == null || task.getId() == 0) return;

        postNotification(context, task);
    }

}
