/*
 * Builds ItemInfo descriptors from resolved strings and a number supplied by the caller. The six
 * create methods share one shape: each returns null when RemoteConfig.isHostAllowed accepts its
 * resolved host, and otherwise returns an ItemInfo with that number and the constant 5.
 * createIfEnabled instead needs both a privacy check and IntentLauncher permission, and it uses
 * the constant 3. Callers must handle null from every method.
 */
package app.util3;

import android.content.Context;

import app.model.ItemInfo;
import app.res.StringResolver;

public class RequestFactory {
    public static ItemInfo createPrimary(Context context, int code) {
        // A true answer from isHostAllowed means no item is built here, and the same holds in each
        // create method below.
        if (RemoteConfig.isHostAllowed(context, StringResolver.decode("", ""))) {
            return null;
        }
        return new ItemInfo(StringResolver.decode("", ""), code, StringResolver.decode("", ""), 5);
    }

    public static ItemInfo createBackup(Context context, int code) {
        if (RemoteConfig.isHostAllowed(context, StringResolver.decode("", ""))) {
            return null;
        }
        return new ItemInfo(StringResolver.decode("", ""), code, StringResolver.decode("", ""), 5);
    }

    public static ItemInfo createCompact(Context context, int code) {
        if (RemoteConfig.isHostAllowed(context, StringResolver.decode("", ""))) {
            return null;
        }
        return new ItemInfo(StringResolver.decode("", ""), code, StringResolver.decode("", ""), 5);
    }

    public static ItemInfo createDetailed(Context context, int code) {
        if (RemoteConfig.isHostAllowed(context, StringResolver.decode("", ""))) {
            return null;
        }
        return new ItemInfo(StringResolver.decode("", ""), code, StringResolver.decode("", ""), 5);
    }

    public static ItemInfo createExtended(Context context, int code) {
        if (RemoteConfig.isHostAllowed(context, StringResolver.decode("", ""))) {
            return null;
        }
        return new ItemInfo(StringResolver.decode("", ""), code, StringResolver.decode("", ""), 5);
    }

    public static ItemInfo createLegacy(Context context, int code) {
        if (RemoteConfig.isHostAllowed(context, StringResolver.decode("", ""))) {
            return null;
        }
        return new ItemInfo(StringResolver.decode("", ""), code, StringResolver.decode("", ""), 5);
    }

    public static ItemInfo createIfEnabled(Context context, int amount) {
        // Both checks must pass, or the result is null. amount goes into the item unchanged.
        if (RemoteConfig.isPrivacyCompliant(context) && IntentLauncher.isAllowed(context)) {
            return new ItemInfo(StringResolver.decode("", ""), amount, 3);
        }
        return null;
    }
}
