/*
 * Answers connectivity and update questions from system services. isNetworkAvailable asks
 * ConnectivityManager for the active network, and isConnected and check build on it.
 * isNewerVersion compares a server version code with the installed package's. Each answer falls
 * back to false when the context, the service or the package lookup is missing.
 */
package com.tormevex.etool.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's network, and whether a version code from the update server is newer
 * than the installed app's.
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, which counts as unavailable; a network that
		// exists but is not yet connected also counts as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/** Whether the network is up; when it is not, says so in a toast. */
	public static boolean check(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			// ToastUtil posts to the main thread itself, so check may be called from any thread.
			ToastUtil.show(context, "网络连接失败");
		}
		return available;
	}

	/** Whether verCode is greater than the versionCode of the installed app. */
	public static boolean isNewerVersion(int verCode, Context context) {
		try {
			// Flag 0 asks for no extra package details; only versionCode is read. A null context
			// or a failed lookup lands in the catch and reports no update.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Only a strictly greater code counts, e.g. server 12 against installed 12 gives
			// false.
			return verCode > info.versionCode;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isNewVersion(int verCode, Context context) {
		return isNewerVersion(verCode, context);
	}
}
