/*
 * Reports storage on a file system through StatFs. It gives a localized used-of-total text for the
 * data directory or a given path, and the free megabytes on the data directory. Each method
 * catches Exception and Error alike and falls back to a fixed result.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

import res.MessageRes;
import app.res.StringResolver;

public class StorageInfo {
    public static String getStorageSummary(Context context) {
        try {
            String storagePath = Environment.getDataDirectory().getPath();
            StatFs statFs = new StatFs(storagePath);

            long blockSize = statFs.getBlockSize();
            // Sizes are the block size times a block count. With 4096-byte blocks, 1000 in total
            // and 250 available, that gives 4 096 000 total, 1 024 000 free and 3 072 000 used
            // bytes. Only available blocks are subtracted, so reserved blocks count as used.
            long totalSize = blockSize * statFs.getBlockCount();
            long freeSize = blockSize * statFs.getAvailableBlocks();
            long usedSize = totalSize - freeSize;

            String usedSizeStr = Formatter.formatFileSize(context, usedSize);
            String totalSizeStr = Formatter.formatFileSize(context, totalSize);

            return context.getString(MessageRes.storage_usage, usedSizeStr, totalSizeStr);
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // Any failure yields an empty string rather than a message.
        return "";
    }

    public static String getStorageSummaryAt(Context context, String storagePath) {
        try {
            // Same calculation as above for a path the caller chooses. An invalid path lands in
            // the catch and yields an empty string.
            StatFs statFs = new StatFs(storagePath);

            long blockSize = statFs.getBlockSize();
            long totalSize = blockSize * statFs.getBlockCount();
            long freeSize = blockSize * statFs.getAvailableBlocks();
            long usedSize = totalSize - freeSize;

            String usedSizeStr = Formatter.formatFileSize(context, usedSize);
            String totalSizeStr = Formatter.formatFileSize(context, totalSize);

            return context.getString(MessageRes.storage_usage, usedSizeStr, totalSizeStr);
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return "";
    }

    public static float getFreeSpaceMb() {
        try {
            File dataDir = Environment.getDataDirectory();
            String path = dataDir.getPath();
            StatFs statFs = new StatFs(path);

            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // The byte count is divided by 1024 as a long, then by 1024 as a float. For 4096 × 512
            // 000 blocks that is 2 097 152 000 bytes, then 2 048 000 KB, then 2000.0 MB.
            float freeSizeMb = ( blockSize * blocks / 1024 ) / 1024F;

            Log.e(StringResolver.decode("", ""), freeSizeMb + StringResolver.decode("", ""));
            // A zero or negative result is reported as 100, the same value any failure below
            // returns.
            return freeSizeMb > 0 ? freeSizeMb : 100;
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return 100;
    }
}
