/*
 * Reads the active network from ConnectivityManager and reports true only when it is connected and
 * of wifi type. A null context or service, or no active network, gives false.
 */
package com.tormevex.etool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online through wifi.
 */
public class WifiUtil {

	public static boolean isWifi(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
