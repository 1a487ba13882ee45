package app.util3;

import android.content.Context;

import app.download.DownloadEngine;
import app.util2.NetworkUtils;

public class ServiceStarter {
    public static void startIfNeeded(Context context) {
        if (!AppSettings2.getInstance(context).isFirstRun()) {
            if (!NetworkUtils.isWifiConnected(context)) {
                DownloadEngine.getInstance().start();
            }
        }
    }
}
