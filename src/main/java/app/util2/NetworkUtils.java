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

}
