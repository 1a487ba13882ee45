/*
 * Two checks that scan the networks reported by ConnectivityManager. The first returns true for
 * any connected network, and the second only for a connected network of Wi-Fi type. Both return
 * false when the manager is missing or an exception is thrown.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.res.StringResolver;

public class NetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringResolver.decode("", ""));
			Network[] networks;
			// Both the manager and the network array are checked for null, and the first connected
			// network ends the scan.
			if (connectivityManager != null && (networks = connectivityManager.getAllNetworks()) != null) {
				for (int i = 0; i < networks.length; i++) {
					NetworkInfo info = connectivityManager.getNetworkInfo(networks[i]);
					if (null != info && info.isConnected()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/** True when a connected network is Wi-Fi. */
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				for (Network network : connectivityManager.getAllNetworks()) {
					NetworkInfo info = connectivityManager.getNetworkInfo(network);
					// A device with both Wi-Fi and mobile data connected returns true here,
					// because only one connected Wi-Fi network is needed.
					if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
