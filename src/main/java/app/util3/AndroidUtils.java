/*
 * Static Android helpers used across the app. They cover cached screen metrics and preferences,
 * media duration and MIME-based media scanning, file copying and sharing through a FileProvider
 * URI, and view snapshots. They also handle locale, version and account lookups and per-site
 * preview checks. Display size and density live in static fields that stay zero until the first
 * getter call fills them from the context's DisplayMetrics. Both copy methods end by passing the
 * destination path to scanFileWithMimeType, so only file types that FileTypes recognizes reach the
 * media scanner.
 */
package app.util3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.config2.FileTypes;
import app.config2.RuleConfig;
import app.media.detect.VideoSiteResolver;
import app.app.messages.MessageRes;
import app.res.StringResolver;
import app.webbridge.JsBridge;
import app.web.intercept.MediaWebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {
    /**
     * Zero means not loaded yet: getDensity and the size getters treat zero as the signal to read
     * DisplayMetrics.
     */
    private static float density;

    private static int screenWidth;

    private static int screenHeight;

    /**
     * Filled by the first getPrefs call, and later calls return this same instance whatever
     * context they pass.
     */
    private static SharedPreferences prefs;

    public static int getScreenWidth(Context context) {
        // If the display reports a width of zero, the metrics are reloaded on every call.
        if (screenWidth == 0) {
            loadDisplayMetrics(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            loadDisplayMetrics(context);
        }
        return screenHeight;
    }

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // Private-mode preferences file whose name comes from StringResolver.
            prefs = context.getSharedPreferences(StringResolver.a("", ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Returns the device's total RAM in bytes from ActivityManager.MemoryInfo, or 0 if the service
     * lookup or query throws.
     */
    public static long getTotalMemory(Context context) {
        long totalMemory = 0;
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(StringResolver.a("", ""));
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            totalMemory = memInfo.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    public static Uri getFileUri(Context context, File file, String applicationId) {
        // The authority is the application id plus a resolved suffix and must match a FileProvider
        // declared for the app, otherwise FileProvider throws instead of returning a URI.
        return FileProvider.getUriForFile(context, applicationId + StringResolver.a("", ""), file);
    }

    /**
     * Fills all three cached metric fields at once, so a call from any one getter also primes the
     * other two.
     */
    private static void loadDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    /**
     * Reads METADATA_KEY_DURATION, which is in milliseconds, and returns 0 when the source cannot
     * be opened, the key is missing or the text does not parse as a long.
     */
    public static long getMediaDuration(String url) {
        long duration = 0;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(url);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationStr)) {
                duration = Long.parseLong(durationStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static float getDensity(Context cxt) {
        if (density == 0) {
            loadDisplayMetrics(cxt);
        }
        return density;
    }

    /**
     * True on API 26 and above.
     */
    public static boolean isOreoOrLater() {
        boolean isOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        return isOrLater;
    }

    /**
     * True only when a non-null context is given and AppSettings2 reports sort order 1.
     */
    public static boolean isFlagEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return AppSettings2.getInstance(context).getSortOrder() == 1;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Updates width and height but leaves density as it was, for example after a rotation swaps
     * the two sizes.
     */
    public static void refreshScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Picks a MIME type by testing the file name against the FileTypes checks in a fixed order
     * (two, three, then four), so a name matching several takes the first. Names matching none
     * return without scanning.
     */
    public static void scanFileWithMimeType(Context context, String filename) {
        try {
            String mimeType;
            if (FileTypes.getInstance().endsWithTypeTwo(filename)) {
                mimeType = StringResolver.a("", "");
            } else if (FileTypes.getInstance().endsWithTypeThree(filename)) {
                mimeType = StringResolver.a("", "");
            } else if (FileTypes.getInstance().endsWithTypeFour(filename)) {
                mimeType = StringResolver.a("", "");
            } else {
                return;
            }

            // Scans with no completion callback, so the caller is not told when indexing finishes.
            MediaScannerConnection.scanFile(context, new String[]{  filename  }, new String[]{  mimeType  }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the URI to one target package only; any failure, such as that package not being
     * installed, ends in the shareFailed toast instead of an exception.
     */
    public static void shareFileWithMimeType(Context context, String mimeType, Uri finalUri) {
        try {
            Intent share = new Intent(StringResolver.a("", ""));
            share.setType(mimeType);
            share.setPackage(StringResolver.a("", ""));
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and above the receiver needs this grant to open a content URI from
                // FileProvider.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            share.putExtra(StringResolver.a("", ""), finalUri);
            context.startActivity(share);
        } catch (Exception e) {
            ToastUtils.showToast(context, context.getString(MessageRes.shareFailed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Streams the content at srcUri into dstFile in 1 KB chunks. The finally block scans the
     * destination whether or not the copy succeeded.
     */
    public static void copyUriToFile(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream ins = context.getContentResolver().openInputStream(srcUri);
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = ins.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            ins.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            scanFileWithMimeType(context, dstFile.getAbsolutePath());
        }
    }

    /**
     * Same 1 KB copy loop as copyUriToFile, reading from a local file instead of a content
     * resolver.
     */
    public static void copyFile(Context context, File srcFile, File dstFile) {
        try {
            InputStream ins = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = ins.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            ins.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            scanFileWithMimeType(context, dstFile.getAbsolutePath());
        }
    }

    /**
     * Builds a new Record for a download. The URL goes into the title, the package name into the
     * label and mediaType into the status field. The save directory comes from FileUtils, the
     * download time is now, and the priority is fixed at 1.
     */
    public static Record buildRecord(Context context, String url, String packageName, int mediaType, String saveName) {
        Record record = new Record();
        record.setTitle(url);
        record.setLabel(packageName);
        record.setFileName(saveName);
        record.setSaveDir(FileUtils.getWritableDirectory(context));
        record.setStatus(mediaType);
        record.setDownloaded(System.currentTimeMillis());
        record.setPriority(1);
        return record;
    }

    /**
     * Renders the view into a new RGB_565 bitmap, which takes 2 bytes per pixel. The 360 by 540
     * fallback size takes 360 × 540 × 2 = 388,800 bytes.
     */
    public static Bitmap captureView(View view) {
        // Fall back to a default size when the view has not been laid out yet
        int width = view.getWidth();
        if (width == 0) {
            width = 360;
        }
        int height = view.getHeight();
        if (height == 0) {
            height = 540;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            System.gc();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        // The background is painted before view.draw, and white fills in when there is none, so
        // pixels the view leaves blank are not left black.
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Thin alias that applies the same MIME filtering as scanFileWithMimeType.
     */
    public static void scanMediaFile(Context context, String filePath) {
        AndroidUtils.scanFileWithMimeType(context, filePath);
    }

    public static void disableActivityTransition(Activity activity) {
        // Only from API 28 upward, passing 0 for both enter and exit animations; older versions
        // keep the default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Formats a millisecond duration as hours, minutes and seconds when it is above zero and under
     * one day (86,400,000 ms), and otherwise returns a fixed resolved string. For example,
     * 3,725,000 ms becomes 3725 s, giving 5 seconds, 62 % 60 = 2 minutes and 1 hour, so the hours
     * format is used.
     */
    public static String formatDuration(long duration) {
        if (duration > 0 && duration < 1 * 24 * 60 * 60 * 1000) {
            duration = duration / 1000;
            long seconds = duration % 60;
            duration = duration / 60;
            long minutes = duration % 60;
            long hours = duration / 60;
            StringBuilder buffer = new StringBuilder();
            Formatter formatter = new Formatter(buffer, Locale.getDefault());
            if (hours > 0) {
                return formatter.format(StringResolver.a("", ""), hours, minutes, seconds).toString();
            } else {
                return formatter.format(StringResolver.a("", ""), minutes, seconds).toString();
            }
        } else {
            return StringResolver.a("", "");
        }
    }

    /**
     * Collects the names of device accounts that match Patterns.EMAIL_ADDRESS. Non-email account
     * names are skipped, and a failure returns whatever was gathered before it, empty if
     * getAccounts itself throws.
     */
    public static List<String> getAccountEmails(Context context) {
        List<String> emails = new ArrayList<>(3);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        try {
            Account accounts[] = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                Matcher matcher = emailPattern.matcher(account.name);
                if (matcher.matches()) {
                    emails.add(account.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emails;
    }

    /**
     * Returns null when the package info lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getLanguageTag(Context context) {
        String lan;
        try {
            lan = context.getResources().getConfiguration().locale.getLanguage();
            // Because && binds tighter than ||, the country test applies only to the second
            // language comparison; a match on the first appends the country unconditionally.
            if (lan.equals(StringResolver.a("", "")) || lan.equals(StringResolver.a("", "")) && context.getResources().getConfiguration().locale.getCountry().equals(StringResolver.a("", ""))) {
                lan += StringResolver.a("", "") + context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null locale, yields a fixed resolved fallback tag.
            lan = StringResolver.a("", "");
        }
        return lan;
    }

    /**
     * The first site check that matches the URL decides the result, and each site reads its own
     * JsBridge flag or config value. The last branch uses the cached host as a regular expression,
     * and a URL matching no branch gives false.
     */
    public static boolean canPreviewFile(Context context, String url) {
        boolean canPreview = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            if (VideoSiteResolver.isFacebookUrl(context, url)) {
                canPreview = JsBridge.fbNewStyleShown;
            } else if (VideoSiteResolver.isOnlyfansSite(context, url)) {
                canPreview = !TextUtils.isEmpty(RemoteConfig.getCountryCode(context));
            } else if (VideoSiteResolver.isMatchingHostW(context, url)) {
                canPreview = JsBridge.isDrinkDone();
            } else if (VideoSiteResolver.isInstagramPage(context, url)) {
                canPreview = JsBridge.isWalkDone();
            } else if (VideoSiteResolver.isRedditUrl(context, url)) {
                canPreview = JsBridge.rdShowRedShown;
            } else if (VideoSiteResolver.isIdaprikolUrl(context, url)) {
                canPreview = JsBridge.isCommonDone();
            } else if (url.matches(MediaWebViewClient.getCachedHost(context))) {
                canPreview = !RuleConfig.isEnabled(context);
            }
        }
        return canPreview;
    }

    /**
     * Makes the field focusable and requests focus. It then shows the soft keyboard 200 ms later
     * on the Timer's background thread; a null field does nothing.
     */
    public static void showKeyboard(final Context context, final EditText editText) {
        if (editText == null) {
            return;
        }

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(StringResolver.a("", ""));
                if (inputMgr == null) {
                    return;
                }
                inputMgr.showSoftInput(editText, 0);
            }

        };
        timer.schedule(task, 200);
    }

    /**
     * Returns true when PackageManager knows the package, including entries kept under
     * GET_UNINSTALLED_PACKAGES. A lookup failure such as NameNotFoundException, or an empty name,
     * returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
