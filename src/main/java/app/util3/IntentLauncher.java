/*
 * Builds store links for subclasses, which supply the referrer. isAllowed checks up front whether
 * any app handles market links.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an app's page in the store, with the referrer that the subclass gives. */
public abstract class IntentLauncher {
    private static final String STORE_URI = "market://details?id=";

    public abstract String getReferrer(Context context);

    public void openInStore(Activity activity, String packageName, boolean newTask) {
        // The referrer is URI-encoded so characters like & or = in it cannot end or split the
        // query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URI + packageName + "&referrer=" + Uri.encode(getReferrer(activity))));
        // The new-task flag is added only when the caller asks for it.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // A missing store app or a refused start is only printed.
            e.printStackTrace();
        }
    }

    /** True when a store app is there to open store links. */
    public static boolean isAllowed(Context context) {
        // Tests with this app's own package id; false means no installed app can resolve market
        // links.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URI + context.getPackageName())).resolveActivity(context.getPackageManager()) != null;
    }
}
