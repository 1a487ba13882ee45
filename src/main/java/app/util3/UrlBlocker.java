/*
 * Decides whether a URL should be blocked, using two rule sets read from raw resources plus
 * several remote-config switches. The constructor starts loading on TaskExecutor, so shouldBlock
 * may see partial or empty sets until loading ends. shouldBlock checks, in order: the enabled
 * flag, an analytics rule, a grace allow-list while paused, a push rule, then host rules and URL
 * rules. Hosts come from extractHost. The static paused flag, set by startGrace, is shared by
 * every instance.
 */
package app.util3;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.config2.TaskExecutor;
import app.res.RawResources;
import app.res.StringResolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

public class UrlBlocker {
    /**
     * Filled on the TaskExecutor thread in loadRules and read by shouldBlock on the callers'
     * threads.
     */
    private final Set<String> hostRules = new HashSet<String>();
    private final Set<String> urlRules = new HashSet<String>();
    /**
     * While false, shouldBlock returns false for every URL; changed through setEnabled.
     */
    private boolean enabled;

    private static final String tag = StringResolver.resolve("", "");

    public static boolean paused = false;

    private static final String prefix = StringResolver.resolve("", "");

    private static final String marker = StringResolver.resolve("", "");

    public UrlBlocker(Application app, boolean enabled) {
        // Each new object starts with empty sets, so every constructor call schedules a load.
        if (hostRules.isEmpty()) {
            loadRules(app);
        }
        this.enabled = enabled;
    }

    private static String extractHost(String url) throws URISyntaxException {
        int pathPos = url.indexOf('/', 8);
        if (pathPos != -1) {
            url = url.substring(0, pathPos);
        }

        URI uri = new URI(url);
        String host = uri.getHost();
        // A URI with no host, such as "example.com" without a scheme, returns the cut string
        // itself, so the rule lookups still run on it.
        if (host == null) {
            return url;
        }

        // When the host starts with the resolved prefix, its first four characters are removed.
        if (host.startsWith(StringResolver.resolve("", ""))) {
            host = host.substring(4);
        }
        return host;
    }

    // Reads both rule lists from raw resources on a background task.
    private void loadRules(final Application app) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader1 = null;
                BufferedReader reader2 = null;

                try {
                    // Read in the platform default charset; blank lines and lines beginning with
                    // the resolved string are skipped.
                    reader1 = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(RawResources.hostRules)));
                    long t = System.currentTimeMillis();

                    String line;
                    while ((line = reader1.readLine()) != null) {
                        if (!TextUtils.isEmpty(line) && !line.startsWith(StringResolver.resolve("", ""))) {
                            hostRules.add(line);
                        }
                    }

                    // Reached only after the first resource was read fully; an IOException there
                    // leaves urlRules empty.
                    reader2 = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(RawResources.urlRules)));
                    while ((line = reader2.readLine()) != null) {
                        if (!TextUtils.isEmpty(line) && !line.startsWith(StringResolver.resolve("", ""))) {
                            urlRules.add(line);
                        }
                    }
                    Log.d(StringResolver.resolve("", ""), StringResolver.resolve("", "") + (System.currentTimeMillis() - t) + StringResolver.resolve("", ""));
                } catch (final IOException err) {
                    Log.wtf(StringResolver.resolve("", ""), StringResolver.resolve("", ""), err);
                } finally {
                    // Both readers are closed here whether reading finished or failed.
                    CommonUtils.closeQuietly(reader1);
                    CommonUtils.closeQuietly(reader2);
                }
            }

        });
    }

    // Lets the hosts listed in shouldBlock through for three seconds.
    public static void startGrace() {
        // new Handler() needs a Looper on the calling thread. Without one, the exception is caught
        // after paused was already set, and nothing resets it.
        paused = true;
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    paused = false;
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a disabled blocker, a null url, or a URL whose host cannot be parsed (that
     * case is also logged).
     */
    public boolean shouldBlock(Context context, String url) {
        if (!enabled) {
            return false;
        }

        if (url == null) {
            return false;
        }
        if (RemoteConfig.isAnalyticsOn(context)) {
            if (url.startsWith(StringResolver.resolve("", "")) && url.contains(StringResolver.resolve("", ""))) {
                return true;
            }
        }

        String host;
        try {
            host = extractHost(url);
        } catch (URISyntaxException err) {
            Log.d(tag, StringResolver.resolve("", "") + url + StringResolver.resolve("", ""), err);
            return false;
        }

        // During a grace period, six resolved hosts are let through before any block rule is
        // checked.
        if (paused) {
            if (host.equals(StringResolver.resolve("", "")) ||
                    host.equals(StringResolver.resolve("", "")) ||
                    host.equals(StringResolver.resolve("", "")) ||
                    host.equals(StringResolver.resolve("", "")) ||
                    host.equals(StringResolver.resolve("", "")) ||
                    host.equals(StringResolver.resolve("", ""))) {
                return false;
            }
        }

        // When push is on, two resolved hosts are blocked and the URL is logged through AppLogger.
        if (RemoteConfig.isPushOn(context)) {
            if (host.equals(StringResolver.resolve("", "")) || host.equals(StringResolver.resolve("", ""))) {
                AppLogger.log(context, StringResolver.resolve("", "") + url);
                return true;
            }
        }

        if (hostRules.contains(host)) {
            Log.d(tag, StringResolver.resolve("", "") + url + StringResolver.resolve("", ""));
            return true;
        }

        // urlRules is matched against the extracted host, not the full URL; a hit is also reported
        // through EventReporter.
        boolean closed = urlRules.contains(host);
        if (closed) {
            Log.d(tag, StringResolver.resolve("", "") + url + StringResolver.resolve("", ""));
            EventReporter.sendDirect(context, StringResolver.resolve("", ""), host);
            return true;
        }

        return closed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
