/*
 * Posts a single auto-cancelling notification whose tap launches the app's launcher activity. On
 * Android O and later it first creates the channel on every call; creating an existing channel
 * again leaves the user's channel settings in place. The same ID is used for both the notification
 * and the pending intent, so a new post replaces the previous one.
 */
package core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import videodownloader.downloader.videoplayer.R;

/** The notification that a push message (or the regular worker) shows: tapping it opens the app. */
public class NotificationHelper {
    public static final int ID = 50002;
    private static final String CHANNEL = "push";

    public static void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // getLaunchIntentForPackage resolves the app's main launcher activity, and FLAG_IMMUTABLE
        // is required for pending intents on recent Android releases.
        PendingIntent open = PendingIntent.getActivity(context, ID, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.push_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
