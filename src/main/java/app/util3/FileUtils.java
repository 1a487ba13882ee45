/*
 * Builds and caches directory paths for app storage, and reads or writes whole text files.
 * getStorageDirectory picks a storage root once per process and keeps it in resolvedDirectory. The
 * choice depends on the external storage state, a custom directory and whether scoped storage
 * applies. getWritableDirectory prefers the directory saved in AppSettings2, falls back to that
 * root and saves the fallback. readFileText and writeFileText catch every exception and only print
 * its stack trace, so callers get an empty or partial string, or no file, instead of an error.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import app.res.StringResolver;
import storage.StorageAccess;

public class FileUtils {
    /**
     * Filled lazily by defaultFolderName and empty until its first call.
     */
    private static String folderName = "";

    /**
     * Checked first when external storage is in the expected state; a non-empty value overrides
     * both default locations.
     */
    private static String customDirectory;
    /**
     * Cache for getStorageDirectory; once it is non-empty, later calls return it without touching
     * the file system.
     */
    private static String resolvedDirectory;

    /**
     * Creates a folder named name under the internal files directory if it is absent, joining the
     * parts with resolved separators. It returns the File whether or not creation succeeded.
     */
    public static File getFilesSubdir(Context context, String name) {
        File f = new File(context.getFilesDir() + StringResolver.resolve("", "") + name + StringResolver.resolve("", ""));
        if (!(f.exists())) {
            f.mkdirs();
            if (!(f.isDirectory())) {
                f.mkdirs();
            }
        }
        return f;
    }

    /**
     * Reads line by line and joins the lines with their line breaks dropped, so a file holding
     * "a\nb" comes back as "ab"; a missing file yields an empty string.
     */
    public static String readFileText(String fileDir) {
        FileInputStream fileInputStream = null;
        BufferedReader r = null;
        StringBuilder result = new StringBuilder();
        try {
            File f = new File(fileDir);
            fileInputStream = new FileInputStream(f);
            r = new BufferedReader(new InputStreamReader(fileInputStream));
            String str;
            while ((str = r.readLine()) != null) {
                result.append(str);
            }
        } catch (Exception t) {
            t.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped stream, so the second close finds
            // it already closed.
            try {
                if (r != null) {
                    r.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * The result is kept only when non-empty, because TextUtils.isEmpty decides whether to resolve
     * again.
     */
    private static String defaultFolderName() {
        if (TextUtils.isEmpty(folderName)) {
            folderName = StringResolver.resolve("", "");
        }
        return folderName;
    }


    /**
     * Returns the saved directory only while it exists and is writable. Otherwise it stores
     * getStorageDirectory's result in settings and saves them before returning it, so the next
     * call finds a usable saved path.
     */
    public static String getWritableDirectory(Context context) {
        String path = AppSettings2.getInstance(context).getSaveDir();
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() && f.canWrite()) {
                return path;
            }
        }
        AppSettings2.getInstance(context).setSaveDir(getStorageDirectory(context));
        AppSettings2.getInstance(context).save(context);
        return getStorageDirectory(context);
    }

    public static File getAppSubdir(Context context, String name) {
        File f = new File(context.getFilesDir() + StringResolver.resolve("", "") + name + StringResolver.resolve("", ""));
        if (!(f.exists())) {
            f.mkdirs();
            if (!(f.isDirectory())) {
                f.mkdirs();
            }
        }
        return f;
    }

    /**
     * synchronized so that concurrent first calls do not both build the path and create the
     * directory.
     */
    public synchronized static String getStorageDirectory(Context context) {
        if (TextUtils.isEmpty(resolvedDirectory)) {
            File f = null;
            // Any external storage state other than the resolved one falls back to the app cache
            // directory.
            if (Environment.getExternalStorageState().equals(StringResolver.resolve("", ""))) {
                if (!TextUtils.isEmpty(customDirectory)) {
                    f = new File(customDirectory);
                } else if (StorageAccess.isScopedStorage()) {
                    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    f = new File(downloadDir, defaultFolderName());
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + StringResolver.resolve("", "") +
                            defaultFolderName() + StringResolver.resolve("", ""));
                }
            } else {
                f = new File(context.getCacheDir().getAbsolutePath() + StringResolver.resolve("", ""));
            }
            if (!(f.exists())) {
                f.mkdirs();
                if (!(f.isDirectory())) {
                    f.mkdirs();
                }
            }
            // Cached even if mkdirs failed, so the returned path is not guaranteed to exist.
            resolvedDirectory = f.getAbsolutePath();
        }

        return resolvedDirectory;
    }

    /**
     * Replaces the file's contents with content encoded in the platform default charset. If the
     * parent directory is missing, the open fails and the failure is only printed.
     */
    public static void writeFileText(String content, String fileDir) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileDir);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
        } catch (Exception throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
