/*
 * Returns an upper-case country code, falling back from the SIM to the network to the default
 * locale.
 */
package platform;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The user's country: the SIM's, else the network's, else the locale's (upper case). */
public class RegionProvider {
    public static String getRegion(Context context) {
        String region = null;
        // When getSystemService gives null, both telephony steps are skipped and the locale is
        // used.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            region = tm.getSimCountryIso();
            if (TextUtils.isEmpty(region)) region = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(region)) region = Locale.getDefault().getCountry();
        // Locale.ROOT keeps the upper-casing independent of the user's language.
        return region.toUpperCase(Locale.ROOT);
    }
}
