package androidx.fragment.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import app.config.RemoteConfigManager;
import app.model.ValueHolder;

/**
 * The app's own Application base (kept under the name its subclass uses): the hooks that tell the
 * remote config where to fetch from and on which screens the app-open ad may show.
 */
public abstract class c_2 extends Application {
    /** false once a rate sheet has sent the user away: the next return to the app shows no app-open ad */
    public static boolean a = true;

    public abstract ArrayList<ValueHolder> a();

    /** file name of the full config */
    public abstract String d(Context context);

    /** the config address */
    public abstract String e(Context context);

    /** file name of the config index (its version) */
    public abstract String f(Context context);

    /** whether the app-open ad may show over this activity */
    public abstract boolean j(Activity activity);

    @Override
    public void onCreate() {
        super.onCreate();
        // "config.url" (a system property) points runs and tests at a server on this machine
        RemoteConfigManager.getInstance().init(this, System.getProperty("config.url", e(this)), f(this), d(this), null);
        app.download.DownloadEngine.start(this);   // FileDownloader is set up once for the app, before a screen asks for its state
    }
}
