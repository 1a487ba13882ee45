/*
 * Base for download notifications. A subclass supplies the app name used as channel name and the
 * activity opened on tap. buildNotification ensures the channel exists and returns a builder that
 * callers add progress and text to.
 */
package app.util3;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;

/** Base of the download notifications: the channel, a task's builder and title. */
public abstract class NotificationBuilder {

    public abstract String getAppName(Context context);

    public abstract Class getTargetActivity();

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationCompat.Builder buildNotification(Context context, int id, String title) {
        // One channel id per app, shared by every download notification.
        String channel = context.getPackageName() + ".download";
        // Channels exist only from API 26; creating one with an existing id again does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            getNotificationManager(context).createNotificationChannel(
                    new NotificationChannel(channel, getAppName(context), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, getTargetActivity());
        // The notification id doubles as request code, so each notification keeps its own
        // PendingIntent; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOnlyAlertOnce keeps repeated progress updates from sounding or vibrating again.
        return new NotificationCompat.Builder(context, channel)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);
    }

    public String getNotificationTitle(BaseDownloadTask task) {
        // The task's tag must be null or a Record, or the cast throws; without a Record the task's
        // own filename is the title.
        Record record = (Record) task.getTag();
        return record == null ? task.getFilename() : record.getFileName();
    }
}
