/*
 * Keeps a self-rearming one-shot WorkManager job running and builds a custom tools notification.
 * scheduleRegularWork enqueues RegularWorker under one unique name with REPLACE, so each call
 * cancels any pending run and restarts the delay. Each run reschedules itself at the preference
 * interval minus 10 seconds and rearms the alarm when the last alarm time is more than two minutes
 * old. It also shows the throttled NotificationHelper notification and rebuilds the tools
 * notification when the last refresh is older than 25 minutes. refreshNotification creates the
 * channel once per process, posts under fixed id 50001 and records the refresh time.
 */
package videodownloader.downloader.videoplayer.utils

import core.AlarmScheduler
import core.NotificationHelper
import app.config3.PrefsHelper
import core.TimestampStore

import videodownloader.downloader.videoplayer.R
import app.res.StringResolver as StringUtil

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

import videodownloader.downloader.videoplayer.activity.LightningPreferActivity
import videodownloader.downloader.videoplayer.activity.ToolsActivity
import videodownloader.downloader.videoplayer.activity.ViewWebActivity
import videodownloader.downloader.videoplayer.ads.MyAppOpenManager

import app.util3.EventReporter

object WorkManagerUtil {
    private val CHANNEL_ID = StringUtil.decode("", "")
    /**
     * Held only in memory, so it resets when the process restarts and the channel creation call
     * runs again.
     */
    private var channelCreated = false;

    private fun createNotificationChannel(manager: NotificationManager) {
        // Channels exist only from API 26. Below that the flag stays false, and NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= 26 && !channelCreated) {
            val id = CHANNEL_ID; val channelName = StringUtil.decode("", ""); val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(id, channelName, importance)
            channel.setShowBadge(true)
            // setAllowBubbles requires API 29.
            if (Build.VERSION.SDK_INT >= 29) {
                channel.setAllowBubbles(true)
            }
            manager.createNotificationChannel(channel)
            channelCreated = true;
        }
    }


    // Initializes WorkManager on demand when it has not been initialized yet
    private fun getWorkManager(context: Context): WorkManager? {
        // getInstance throws IllegalStateException when WorkManager is not initialized. The
        // fallback initializes it with a default configuration and returns null if that also
        // fails, in which case scheduleRegularWork does nothing.
        return try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            try {
                val config = Configuration.Builder().build()
                WorkManager.initialize(context, config)
                WorkManager.getInstance(context)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }

    fun scheduleRegularWork(context: Context, initialDelaySeconds: Long) {
        val workManager = getWorkManager(context) ?: return
        val tag = StringUtil.decode("", "")
        // The request runs once. The chain continues only because doWork calls scheduleRegularWork
        // again.
        val workRequest = OneTimeWorkRequest.Builder(RegularWorker::class.java)
            .setInitialDelay(initialDelaySeconds, TimeUnit.SECONDS)
            .build()


        // REPLACE cancels any existing work under the same name, so the push path and the worker's
        // own reschedule leave at most one pending run.
        workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, workRequest)
    }

    class RegularWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
        override fun doWork(): Result {
            // Returning here skips the reschedule, so while the flag is set the chain stops until
            // another scheduleRegularWork call, such as one from FCMService.
            if (MyAppOpenManager.isActive) return Result.success()
            EventReporter.logRawEvent(applicationContext, StringUtil.decode("", ""))
            val interval = PrefsHelper.getIntervalSeconds(applicationContext)
            // With an interval of 900, the work delay is 890 seconds and the alarm below uses 910.
            scheduleRegularWork(applicationContext, (interval - 10).toLong())
            // Both coroutines use detached scopes, so doWork reports success before they finish
            // and WorkManager does not wait for them.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val last = TimestampStore.getLastAlarmTime(applicationContext)
                    // A null alarm time skips the rearm. Otherwise the alarm is rearmed only when
                    // more than 120,000 ms have passed since the recorded time.
                    if (last != null && System.currentTimeMillis() > last + 120000) {
                        AlarmScheduler.schedule(applicationContext, interval + 10)
                    }
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
            CoroutineScope(Dispatchers.IO).launch {
                // Show the notification at most once every 30 seconds
                val last = TimestampStore.getLastShownTime(applicationContext) ?: 0L
                if (System.currentTimeMillis() - last > 30000L) {
                    TimestampStore.setLastShownTime(applicationContext, System.currentTimeMillis())
                    NotificationHelper.show(applicationContext)
                }
                val lastN = TimestampStore.getLastRefreshTime(applicationContext)
                // 1,500,000 ms is 25 minutes. A null refresh time skips the refresh.
                if (lastN != null && System.currentTimeMillis() > lastN + 1_500_000) {
                    refreshNotification(applicationContext)
                }
            }


            return Result.success()
        }
    }

    fun refreshNotification(context: Context) {
        try {
            // Any failure from here on is caught and only printed.
            val manager = context.getSystemService(
                StringUtil.decode("", "")
            ) as NotificationManager
            createNotificationChannel(manager)

            // Two RemoteViews of the same layout serve the collapsed and expanded views, and both
            // get the same button intents.
            val remoteViews = RemoteViews(context.packageName, R.layout.notification_tools);
            val remoteViews2 = RemoteViews(context.packageName, R.layout.notification_tools);
            // Priority 0 is the default priority. The group key includes the current time, so each
            // posting gets a group of its own.
            var builder = NotificationCompat.Builder(context, CHANNEL_ID).setPriority(0).setSmallIcon(R.drawable.ic_notification)
                .setOngoing(false).setCustomContentView(remoteViews).setCustomBigContentView(remoteViews2).setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setGroup(context.packageName + System.currentTimeMillis())


            var pending: PendingIntent
            // Each target has its own request code. FLAG_UPDATE_CURRENT refreshes the extras when
            // a matching PendingIntent already exists.
            pending = PendingIntent.getActivity(
                context,
                0x00a7,
                Intent(context, ToolsActivity::class.java).apply {
                    putExtra(StringUtil.decode("", ""), true)
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.btn_tools, pending)
            remoteViews2.setOnClickPendingIntent(R.id.btn_tools, pending)
            pending = PendingIntent.getActivity(
                context,
                0x00a9,
                Intent(context, LightningPreferActivity::class.java).apply {
                    putExtra(StringUtil.decode("", ""), true)
                },
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            remoteViews.setOnClickPendingIntent(R.id.btn_lightning_prefer, pending)
            remoteViews2.setOnClickPendingIntent(R.id.btn_lightning_prefer, pending)
            // Unlike the two button intents, the intent for tapping the notification body is
            // created with FLAG_MUTABLE.
            pending = PendingIntent.getActivity(
                context, 0,
                Intent(context, ViewWebActivity::class.java).apply {
                    putExtra(StringUtil.decode("", ""), true) },
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ); builder.setContentIntent(pending)

            val notification = builder.build()
            // Because the id is fixed, each refresh replaces the earlier notification instead of
            // adding another one.
            val id = 50001;
            manager.notify(id, notification)
            // The refresh time is written only after notify returns, and asynchronously, so it may
            // be saved after this method has already returned.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    TimestampStore.setLastRefreshTime(context, System.currentTimeMillis())
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}
