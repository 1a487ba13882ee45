package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.res.StringResolver;
import app.util3.CommonUtils;
import app.util3.EventReporter;

/**
 * Persists bundles to the app's internal storage.
 *
 * <p>Call {@link #saveBundleWithRetry} to save a bundle, {@link #loadBundle} to restore it,
 * and {@link #deleteFile} to discard the file.
 */
public class BundleStorage {

    public static boolean saveBundle(Bundle outState, File file) {
        boolean success = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(outState);
            out.write(parcel.marshall());
            out.flush();
            parcel.recycle();
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            CommonUtils.closeQuietly(out);
        }
        return success;
    }

    /** Removes {@code fileName} from the app's internal storage. */
    public static void deleteFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Bundle readBundle(File file) {
        Bundle bundle = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            Parcel parcel = Parcel.obtain();

            int size = (int) is.getChannel().size();
            byte[] data = new byte[size];
            is.read(data, 0, size);
            parcel.unmarshall(data, 0, size);
            parcel.setDataPosition(0);

            bundle = parcel.readBundle(BundleStorage.class.getClassLoader());
            bundle.putAll(bundle);
            parcel.recycle();

            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CommonUtils.closeQuietly(is);
        }
    }

    public static long mbToBytes(long mb) {
        return mb * 1024 * 1024;
    }

    /** Loads the bundle previously saved to {@code fileName}. */
    public static Bundle loadBundle(Context context, String fileName) {
        return readBundle(new File(context.getFilesDir(), fileName));
    }

    /**
     * Saves {@code outState} to {@code context}'s internal storage under {@code fileName},
     * reporting each failed attempt and retrying once.
     *
     * @param context  any context; the file is always written to the application private area.
     * @param outState bundle to persist.
     * @param fileName target file name.
     */
    public static void saveBundleWithRetry(Context context, Bundle outState, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!saveBundle(outState, file)) {
            EventReporter.sendEvent(context,
                    StringResolver.resolve("", ""),
                    StringResolver.resolve("", ""));

            if (!saveBundle(outState, file)) {
                EventReporter.sendEvent(context,
                        StringResolver.resolve("", ""),
                        StringResolver.resolve("", ""));
            }
        }
    }
}
