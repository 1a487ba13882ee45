/*
 * Checks whether the app is exempt from the platform's battery optimizations, and opens a system
 * screen asking the user to grant that exemption. Both calls take a Context and are reached
 * through one lazily created instance.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import app.res.StringResolver;

public class BatteryOptimizationHelper {
    private static BatteryOptimizationHelper instance;

    private BatteryOptimizationHelper() {
    }

    public static BatteryOptimizationHelper getInstance() {
        if (instance == null) {
            instance = new BatteryOptimizationHelper();
        }
        return instance;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        try {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(StringResolver.decode("", ""));
            if (powerManager != null) {
                return powerManager.isIgnoringBatteryOptimizations(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when the PowerManager is null or the lookup throws, so a failed check
        // reads as already exempt.
        return true;
    }

    public void requestIgnoreBatteryOptimization(Context context) {
        try {

            String packageName = context.getPackageName();
            Intent intent = new Intent(StringResolver.decode("", ""));
            // The intent data is a resolved prefix followed by this app's package name. Any
            // Throwable, such as no activity handling the intent, is only logged.
            intent.setData(Uri.parse(StringResolver.decode("", "") + packageName));
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
