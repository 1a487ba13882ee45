/*
 * Starts or stops NotifyService based on an AppSettings2 flag. When it starts the service, it also
 * starts DownloadEngine unless Wi-Fi is connected.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;

import app.download.DownloadEngine;
import videodownloader.downloader.videoplayer.service.NotifyService;
import app.util2.NetworkUtils;

public class ServiceStarter {
    public static void startIfNeeded(Context context) {
        Intent toolbar = new Intent(context, NotifyService.class);
        if (!AppSettings2.getInstance(context).isFirstRun()) {   // the toolbar notification is on
            context.startService(toolbar);
            if (!NetworkUtils.isWifiConnected(context)) {
                DownloadEngine.getInstance().start();
            }
        } else {
            context.stopService(toolbar);
        }
    }
}
