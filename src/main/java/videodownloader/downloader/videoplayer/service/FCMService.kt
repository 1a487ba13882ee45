/*
 * Reacts to incoming Firebase Cloud Messaging pushes by logging the sender, message id and type.
 * Unless MyAppOpenManager.isActive is set, it then rearms two timers and may post a notification.
 * The alarm is set at the preference interval plus 10 seconds and the WorkManager job at the
 * interval minus 10, so the two are 20 seconds apart. A last-shown timestamp in TimestampStore,
 * shared with WorkManagerUtil.RegularWorker, limits NotificationHelper.show to one call per 30
 * seconds.
 */
package videodownloader.downloader.videoplayer.service

import core.AlarmScheduler
import core.NotificationHelper
import app.config3.PrefsHelper
import core.TimestampStore

import app.res.StringResolver as StringUtil

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import videodownloader.downloader.videoplayer.ads.MyAppOpenManager
import videodownloader.downloader.videoplayer.utils.WorkManagerUtil

import app.util3.EventReporter

class FCMService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        try {
            EventReporter.logRawEvent(
                applicationContext,
                StringUtil.decode("", "") + message.getFrom() + StringUtil.decode("", "") + message.getMessageId() + StringUtil.decode("", "") + message.getMessageType()
            )
            // While the app-open flag is set, neither timer is rearmed and no notification is
            // shown, but the event above is still logged.
            if (MyAppOpenManager.isActive) return
            val interval = PrefsHelper.getIntervalSeconds(applicationContext)
            val phaseOff = 10
            AlarmScheduler.schedule(applicationContext, interval + phaseOff)
            WorkManagerUtil.scheduleRegularWork(application, (interval - phaseOff).toLong())
            // The throttle check runs on a detached IO scope, so onMessageReceived returns before
            // it finishes.
            CoroutineScope(Dispatchers.IO).launch {
                // Show the notification at most once every 30 seconds
                val last = TimestampStore.getLastShownTime(applicationContext) ?: 0L
                // If the last show was 25,000 ms ago, nothing happens. At 30,001 ms the timestamp
                // is written first and then the notification is shown. A missing timestamp counts
                // as 0, so the first message shows.
                if (System.currentTimeMillis() - last > 30000L) {
                    TimestampStore.setLastShownTime(applicationContext, System.currentTimeMillis());
                    NotificationHelper.show(applicationContext)
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is saved off the calling thread, and the callback returns without waiting.
        CoroutineScope(Dispatchers.Default).launch {
            TimestampStore.saveToken(applicationContext, token);
        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }
}
