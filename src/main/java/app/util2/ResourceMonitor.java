/*
 * Judges whether the device is short on memory by comparing available memory with thresholds
 * stored in preferences, and also reads keyed values from text files and measures free space on a
 * path. isLowMemory reads available memory first. Only when that is at or below the minimum-MB
 * threshold does it load a total size parsed from a file and compare the available percentage
 * against a percent threshold. Thresholds and the total are cached in static fields after their
 * first load, with -1 meaning not loaded.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

import app.config3.PrefsHelper;
import app.report.ErrorReporter;
import app.res.StringResolver;

public class ResourceMonitor {

	/**
	 * Lazily created singleton; all cached values live in static fields, not in the instance.
	 */
	private static ResourceMonitor instance;
	private static int ramPercent = -1;
	private static int minStorageMb = -1;
	private static long totalStorageBytes = -1;

	private ResourceMonitor() {
	}

	public static synchronized ResourceMonitor getInstance() {
		if (instance == null) {
			instance = new ResourceMonitor();
		}

		return instance;
	}

	private int loadRamPercent(Context context) {
		// Loaded from preferences and logged on the first call only.
		if (ramPercent == -1) {
			ramPercent = PrefsHelper.getRamPercent(context);
			ErrorReporter.getInstance().log(context, StringResolver.decode("", "") + ramPercent);
		}

		return ramPercent;
	}

	private int loadMinStorageMb(Context context) {
		if (minStorageMb == -1) {
			minStorageMb = PrefsHelper.getMinMemoryMb(context);
			ErrorReporter.getInstance().log(context, StringResolver.decode("", "") + minStorageMb);
		}

		return minStorageMb;
	}

	public long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// The system service name is resolved at run time, and availMem is in bytes.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(StringResolver.decode("", ""));
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	// Helper method to parse a size value
	long parseSizeValue(String sizeStr, String unit, int unitMultiplier) {
		// unit is used as a regex split pattern. For example, "2048 U" with unit "U" and
		// multiplier 1024 gives "2048 ", trimmed to 2048, so 2,097,152; the product is computed in
		// long.
		String[] parts = sizeStr.split(unit);
		return Long.parseLong(parts[0].trim()) * unitMultiplier;
	}

	public String readConfigValue(Context context, File file, String lookup) {
		String config = null;
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file), 1024);

				String line;
				while ((line = reader.readLine()) != null) {
					// Each line is split at the first match of a resolved pattern into at most two
					// parts, and the first line whose key equals lookup wins. The result is null
					// when the file is missing, no line matches or reading fails.
					String[] parts = Pattern.compile(StringResolver.decode("", "")).split(line, 2);
					if (parts.length > 1 && parts[0].equals(lookup)) {
						config = parts[1];
						break;
					}
				}
			} catch (Exception e) {
				ErrorReporter.getInstance().report(context, e);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						ErrorReporter.getInstance().report(context, e);
					}
				}
			}
		}

		return config;
	}

	public float getFreeSpaceMb(String path) {
		try {
			StatFs statFs = new StatFs(path);
			long blockSize = statFs.getBlockSizeLong();
			long availableBlocks = statFs.getFreeBlocksLong();
			// Bytes are computed in long, then integer-divided to KB and divided as float to MB.
			// For example, 1000 blocks of 4096 bytes give 4000 KB, about 3.9 MB; a zero result or
			// any failure reports 100.
			float result = (availableBlocks * blockSize) / 1024 / 1024f;

			return result > 0f ? result : 100f;
		} catch (Throwable e) {
			e.printStackTrace();
			return 100f; // return 100MB by default
		}
	}

	public synchronized long getTotalStorage(Context context) {
		if (totalStorageBytes == -1) {
			// The total is read once from a resolved file and key; a failed read or parse caches 0
			// and is not retried.
			String ramSize = readConfigValue(context, new File(StringResolver.decode("", "")), StringResolver.decode("", ""));
			long total = 0;

			if (!TextUtils.isEmpty(ramSize)) {
				// Uppercasing makes the suffix checks case-insensitive. The three resolved
				// suffixes scale by 1024, 1024² and 1024³, and an unknown suffix leaves 0.
				ramSize = ramSize.toUpperCase(Locale.US);
				try {
					if (ramSize.endsWith(StringResolver.decode("", ""))) {
						total = parseSizeValue(ramSize, StringResolver.decode("", ""), 1024);
					} else if (ramSize.endsWith(StringResolver.decode("", ""))) {
						total = parseSizeValue(ramSize, StringResolver.decode("", ""), 1024 * 1024);
					} else if (ramSize.endsWith(StringResolver.decode("", ""))) {
						total = parseSizeValue(ramSize, StringResolver.decode("", ""), 1024 * 1024 * 1024);
					}
				} catch (NumberFormatException e) {
					ErrorReporter.getInstance().report(context, e);
				}
			}
			totalStorageBytes = total;
		}

		return totalStorageBytes;
	}

	public boolean isLowMemory(Context context) {
		try {
			long availableMem = getAvailableMemory(context);
			ErrorReporter.getInstance().log(context, StringResolver.decode("", "") + availableMem / 1024f / 1024f);

			// 1024L keeps the MB-to-bytes conversion in long. A threshold of 200 gives 209,715,200
			// bytes; anything above it is not low, and the total is never read.
			if (availableMem > loadMinStorageMb(context) * 1024L * 1024) {
				return false;
			}

			long totalMem = getTotalStorage(context);
			ErrorReporter.getInstance().log(context, StringResolver.decode("", "") + totalMem / 1024f / 1024f);

			// A total of 0 skips the percent test and reports not low. For example, 150 MB
			// available of 2048 MB is about 7.3%, which is under a threshold of 10, so the result
			// is true.
			if (totalMem != 0 && (availableMem / (double) totalMem * 100) < loadRamPercent(context)) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

}
