/*
 * onCreate hands the remote config its address and two file names from the subclass's hooks, then
 * starts the download engine. The hooks therefore run inside Application.onCreate and cannot rely
 * on state that a subclass sets up only after calling super.onCreate. AppOpenManager reads
 * showAppOpenAdOnReturn and resets it on each return to the foreground.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import app.config.RemoteConfigManager;
import app.model.ValueHolder;

/**
 * The app's own Application base: the hooks that tell the remote config where to fetch from and on
 * which screens the app-open ad may show.
 */
public abstract class BaseApplication extends Application {
    /** false once a rate sheet has sent the user away: the next return to the app shows no app-open ad */
    public static boolean showAppOpenAdOnReturn = true;

    public abstract ArrayList<ValueHolder> a();

    /** file name of the full config */
    public abstract String getConfigFileName(Context context);

    /** the config address */
    public abstract String getConfigUrl(Context context);

    /** file name of the config index (its version) */
    public abstract String getConfigVersionFileName(Context context);

    /** whether the app-open ad may show over this activity */
    public abstract boolean canShowAppOpenAd(Activity activity);

    @Override
    public void onCreate() {
        super.onCreate();
        // "config.url" (a system property) points runs and tests at a server on this machine
        RemoteConfigManager.getInstance().init(this, System.getProperty("config.url", getConfigUrl(this)), getConfigVersionFileName(this), getConfigFileName(this), null);
        app.download.DownloadEngine.start(this);   // FileDownloader is set up once for the app, before a screen asks for its state
    }
}
