/*
 * Each start posts a foreground notification whose custom layout has tools and settings buttons
 * and whose body opens the web view screen, then reports two events and shows a prompt.
 * onStartCommand makes sure the channel exists, wires the buttons to PendingIntents and calls
 * startForeground. Any failure is caught and printed, so it always returns START_STICKY.
 */
package videodownloader.downloader.videoplayer.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.dialogs.DialogPrompt
import app.res.DimenIds
import app.res.LayoutRes
import app.res.StringResolver
import app.res.ViewIds
import app.util3.EventReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import videodownloader.downloader.videoplayer.activity.LightningPreferActivity
import videodownloader.downloader.videoplayer.activity.ToolsActivity
import videodownloader.downloader.videoplayer.activity.ViewWebActivity

class NotifyService : Service() {

    /**
     * Set only after registration on API 26 and up, and held per service instance, so a recreated
     * service registers the channel again.
     */
    private var channelCreated = false
    /**
     * Resolved once per instance and used by both the channel and the builder, so the two refer to
     * the same channel.
     */
    private val channelId = StringResolver.resolve("", "")

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun createChannel(notificationManager: NotificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelCreated) return

            val name = StringResolver.resolve("", "")
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, name, importance)
            mChannel.setShowBadge(true)
            // setAllowBubbles exists only from API 29, hence the nested check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mChannel.setAllowBubbles(true)
            }
            notificationManager.createNotificationChannel(mChannel)

            channelCreated = true
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // If the string lookup returns null, the class lookup is tried; if neither gives a
            // NotificationManager, the cast throws and the outer catch absorbs it.
            val notificationManager = (getSystemService(StringResolver.resolve("", "")) ?: getSystemService(NotificationManager::class.java)) as NotificationManager   // the name is hidden
            createChannel(notificationManager)

            val lButtons = RemoteViews(packageName, LayoutRes.notificationButtons)
            // Two RemoteViews objects come from one layout so the collapsed and expanded views
            // each carry their own click handlers.
            val lButtonsBig = RemoteViews(packageName, LayoutRes.notificationButtons)
            val builder = NotificationCompat.Builder(this, channelId)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(DimenIds.notificationIcon)
                    .setOngoing(false)
                    .setCustomContentView(lButtons)
                    .setCustomBigContentView(lButtonsBig)
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .setGroup(packageName + System.currentTimeMillis())

            val intentSearch = Intent(this, ToolsActivity::class.java)
            intentSearch.putExtra(StringResolver.resolve("", ""), true)
            // FLAG_UPDATE_CURRENT puts the new extras into a matching existing PendingIntent;
            // FLAG_IMMUTABLE stops other apps from changing it.
            val piSearch = PendingIntent.getActivity(this, 167, intentSearch, PendingIntent.FLAG_UPDATE_CURRENT
                    or PendingIntent.FLAG_IMMUTABLE)
            lButtons.setOnClickPendingIntent(ViewIds.toolsButton, piSearch)
            lButtonsBig.setOnClickPendingIntent(ViewIds.toolsButton, piSearch)

            val intentSettings = Intent(this, LightningPreferActivity::class.java)
            intentSettings.putExtra(StringResolver.resolve("", ""), true)
            val piSettings = PendingIntent.getActivity(this, 169, intentSettings, PendingIntent.FLAG_UPDATE_CURRENT
                    or PendingIntent.FLAG_IMMUTABLE)
            lButtons.setOnClickPendingIntent(ViewIds.settingsButton, piSettings)
            lButtonsBig.setOnClickPendingIntent(ViewIds.settingsButton, piSettings)

            val intent = Intent(this, ViewWebActivity::class.java)
            intent.putExtra(StringResolver.resolve("", ""), true)
            // Unlike the two button intents, this one is created mutable.
            val piOpen = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                    or PendingIntent.FLAG_MUTABLE)
            builder.setContentIntent(piOpen)

            val notification: Notification = builder.build()
            // The fixed id means each restart replaces the same notification instead of adding
            // another.
            startForeground(50001, notification)

            EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))
            EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""))

            // Runs on the main thread in a new scope; errors from the prompt are printed and do
            // not reach the service.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    DialogPrompt.showPrompt(this@NotifyService, System.currentTimeMillis())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // The system recreates the service after killing it and calls this again with a null
        // intent, which this method does not read.
        return START_STICKY
    }
}
