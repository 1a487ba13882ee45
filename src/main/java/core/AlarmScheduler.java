/*
 * Schedules a one-shot wake-up alarm that starts the notify service after a delay, then records
 * the time it is due.
 */
package core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Sets the alarm that refreshes the toolbar notification, and stores when it is due. */
public class AlarmScheduler {
    public static void schedule(Context context, int seconds) {
        // Multiplying by 1000L does the math in long, so large second counts don't overflow int;
        // for example, 60 gives now plus 60000 ms.
        long due = System.currentTimeMillis() + seconds * 1000L;
        // The fixed request code 168 with FLAG_UPDATE_CURRENT makes a new schedule replace the
        // earlier pending alarm rather than add a second one.
        PendingIntent refresh = PendingIntent.getService(context, 168, new Intent().setClassName(context, "videodownloader.downloader.videoplayer.service.NotifyService"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, due, refresh);
        // The stored value is the due time, not the moment the alarm was set.
        TimestampStore.setLastAlarmTime(context, due);
    }
}
