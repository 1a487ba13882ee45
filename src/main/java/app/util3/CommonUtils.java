/*
 * String, URL and UI helpers. They close resources quietly, create timestamped image files,
 * convert dp to pixels, re-encode query values, and read the clipboard. They also reduce URLs to a
 * host or a short site name and show a message. The three URL reducers share one first step: cut
 * the URL at the first '/' from index 8 onward, then parse what is left with java.net.URI to get
 * the host. They differ only in how much of the host they strip afterwards. showMessage reads the
 * public static pendingRunnable and pendingMessage, so another part of the app can install a
 * handler that takes over message display.
 */
package app.util3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import app.config2.AppConfig;
import app.report.ErrorReporter;
import app.res.StringResolver;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    private static final String schemePrefix = StringResolver.a("", "");
    private static final String logTag = StringResolver.a("", "");
    /**
     * Written by showMessage just before pendingRunnable is posted, so the handler reads the text
     * from here.
     */
    public static String pendingMessage;
    public static Runnable pendingRunnable;

    /**
     * Null-safe close that prints and swallows any exception from close.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat(StringResolver.a("", "")).format(new Date());
        String imageFileName = StringResolver.a("", "") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, StringResolver.a("", ""), storageDir);
        return image;
    }

    /**
     * Rounds to the nearest pixel using the system density: 10 dp at density 2.625 gives 26.25 +
     * 0.5 = 26.75, truncated to 26.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Splits the URL once into path and query, so later separator characters stay inside the
     * query, then URL-encodes each parameter value while leaving keys as they are. A parameter
     * without '=' keeps its key with an empty value. If encoding throws, the original URL is
     * returned untouched.
     */
    public static String encodeQueryParams(String url) {
        if (url != null && url.contains(StringResolver.a("", ""))) {
            String splits[] = url.split(StringResolver.a("", ""), 2);
            String path = splits[0];
            String queryParams = splits[1];
            StringBuilder buffer = new StringBuilder();
            String params[] = queryParams.split(StringResolver.a("", ""));
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                String key;
                String value;
                int idx = param.indexOf('=');
                if (idx >= 0) {
                    key = param.substring(0, idx);
                    value = param.substring(idx + 1);
                } else {
                    key = param;
                    value = "";
                }
                try {
                    // URLEncoder turns a value such as "a b" into "a+b".
                    value = URLEncoder.encode(value, StringResolver.a("", ""));
                    if (i > 0) {
                        buffer.append(StringResolver.a("", ""));
                    }
                    buffer.append(key);
                    buffer.append(StringResolver.a("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    return url;
                }
                buffer.append(value);
            }
            url = path + StringResolver.a("", "") + buffer;
        }
        return url;
    }

    public static String getClipboardText(Context context) {
        String clipboardText = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringResolver.a("", ""));
            if (clipboard == null) clipboard = context.getSystemService(ClipboardManager.class);   // the name is hidden
            if (clipboard != null) {
                CharSequence query;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On API 29 and above the text comes from item 0 of the primary clip. A null
                    // or empty clip throws there and falls through to the empty-string result.
                    query = clipboard.getPrimaryClip().getItemAt(0).getText();
                } else {
                    query = clipboard.getText();
                }
                if (query != null) {
                    clipboardText = query.toString();
                }
            }
        } catch (Throwable e) {
        }
        return clipboardText;
    }

    /**
     * Returns the host, prefixed with schemePrefix when the URL started with it. Otherwise the
     * host is returned with its first four characters dropped if it starts with the resolved
     * prefix. When no host parses, the cut-down URL itself is returned.
     */
    public static String extractHost(String remoteUrl) {
        if (null == remoteUrl || remoteUrl.isEmpty() || remoteUrl.equals(StringResolver.a("", ""))) {
            return "";
        }
        boolean withHttps = false;
        if (remoteUrl.startsWith(schemePrefix)) {
            withHttps = true;
        }
        String site = remoteUrl;
        // Searching from index 8 skips the slashes of a scheme separator, so the cut lands at the
        // first path slash.
        int slashIndex = remoteUrl.indexOf('/', 8);
        if (slashIndex != -1) {
            site = remoteUrl.substring(0, slashIndex);
        }
        String host = null;
        try {
            java.net.URI uri = new URI(site);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (null != host && !host.isEmpty()) {
            if (withHttps) {
                return schemePrefix + host;
            } else {
                String prefix = StringResolver.a("", "");
                boolean www = host.startsWith(prefix);
                if (www) {
                    return host.substring(4);
                } else {
                    return host;
                }
            }
        }

        return site;
    }

    /**
     * Strips a four-character and then a two-character resolved prefix from the host, and both can
     * apply in turn. It falls back to the cut-down URL when no host parses.
     */
    public static String extractBaseHost(String remoteUrl) {
        if (null == remoteUrl || remoteUrl.isEmpty()) {
            return "";
        }

        String site = remoteUrl;
        int slashIndex = remoteUrl.indexOf('/', 8);
        if (slashIndex != -1) {
            site = remoteUrl.substring(0, slashIndex);
        }
        String host = null;
        try {
            java.net.URI uri = new URI(site);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (null != host && !host.isEmpty()) {
            String prefix = StringResolver.a("", "");
            boolean www = host.startsWith(prefix);
            if (www) {
                host = host.substring(4);
            }

            prefix = StringResolver.a("", "");
            www = host.startsWith(prefix);
            if (www) {
                host = host.substring(2);
            }

            return host;
        }

        return site;
    }

    /**
     * Returns a fixed name for URLs containing one of three configured AppConfig strings, checked
     * in order. Otherwise it capitalizes the first letter of extractSiteName, so "example" becomes
     * "Example"; a null context or empty URL gives "".
     */
    public static String getSiteName(Context context, String remoteUrl) {
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(remoteUrl)) {
            if (remoteUrl.contains(AppConfig.getConfigLowerO(context))) {
                return StringResolver.a("", "");
            }

            if (remoteUrl.contains(AppConfig.getConfigLowerP(context))) {
                return StringResolver.a("", "");
            }
            if (remoteUrl.contains(AppConfig.getConfigLowerQ(context))) {
                return StringResolver.a("", "");
            }
            String website = extractSiteName(remoteUrl);
            if (!TextUtils.isEmpty(website)) {
                StringBuilder builder = new StringBuilder(website.substring(0, 1).toUpperCase());
                if (website.length() > 1) {
                    builder.append(website.substring(1));
                }
                return builder.toString();
            }
        }

        return "";
    }

    /**
     * Reduces a URL to the first label of its host after at most one prefix strip (four
     * characters, or else two). For example, host "example.com" with neither prefix becomes
     * "example". When no host parses, the same steps run on the cut-down URL.
     */
    public static String extractSiteName(String remoteUrl) {
        if (null == remoteUrl || remoteUrl.isEmpty()) {
            return "";
        }

        String site = remoteUrl;
        int slashIndex = remoteUrl.indexOf('/', 8);
        if (slashIndex != -1) {
            site = remoteUrl.substring(0, slashIndex);
        }
        String host = null;
        try {
            java.net.URI uri = new URI(site);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (null != host && !host.isEmpty()) {
            site = host;
        }

        String prefix = StringResolver.a("", "");
        boolean www = site.startsWith(prefix);
        if (www) {
            site = site.substring(4);
        } else {
            prefix = StringResolver.a("", "");
            www = site.startsWith(prefix);
            if (www) {
                site = site.substring(2);
            }
        }

        int idx = site.indexOf('.');
        // A dot at index 0 is left alone, so the string is not cut to empty.
        if (idx != -1 && idx != 0) {
            site = site.substring(0, idx);
        }
        return site;
    }

    public static boolean isHostOnlyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String suffix = StringResolver.a("", "");
        if (url.endsWith(suffix)) {
            url = url.substring(0, url.length() - 5);
        }
        String host = "";
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int idx = url.indexOf(host);
        if (idx < 0) {
            return false;
        }

        int lastIdx = url.indexOf('/', idx);
        if (lastIdx == -1 || lastIdx == url.length() - 1) {
            return true;
        }

        return false;
    }

    /**
     * Requires a match against Patterns.WEB_URL and a successful conversion through URL and URI.
     * Any exception, including the one from a null input, gives false.
     */
    public static boolean isValidUrl(String url) {
        try {
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(url);
            if (matcher.matches()) {
                URL uriUrl = new URL(url);
                URI uri = uriUrl.toURI();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Builds a share intent that carries the package name in an array extra, plus the subject, URL
     * and title extras and a resolved MIME type.
     */
    public static Intent buildShareIntent(String packageName, String remoteUrl, String subject, String title) {
        Intent share = new Intent(StringResolver.a("", ""));
        share.putExtra(StringResolver.a("", ""), new String[]{  packageName  });

        share.putExtra(StringResolver.a("", ""), subject);
        share.putExtra(StringResolver.a("", ""), remoteUrl);
        share.putExtra(StringResolver.a("", ""), title);
        share.setType(StringResolver.a("", ""));
        return share;
    }

    public static void showMessage(Activity activity, String text) {
        try {
            // A registered handler takes the message instead of the snackbar
            if (pendingRunnable != null) {
                pendingMessage = text;
                // The handler runs on the UI thread and reads the text from pendingMessage.
                activity.runOnUiThread(pendingRunnable);
                return;
            }
            View root = activity.findViewById(android.R.id.content);
            // Without the content view there is nothing to attach a snackbar to, so the case is
            // only logged.
            if (root == null) {
                Exception e = new NullPointerException(StringResolver.a("", ""));
                Log.e(logTag, StringResolver.a("", ""), e);
                return;
            }

            Snackbar.make(root, text,  Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity, e);
            ToastUtils.showToast(activity, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.showResToast(context, resId);
    }
}
