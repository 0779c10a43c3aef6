/*
 * Wraps PackageManager lookups by package name, turning a missing package into null so callers can
 * test presence or read a version without catching exceptions.
 */
package com.tormevex.etool.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up other apps installed on the device (the QQ and Weibo clients).
 */
public class PackageUtil {

	public static boolean isInstalled(Context context, String packageName) {
		return getPackageInfo(context, packageName) != null;
	}

	/** The app's version name, or null when it is not installed. */
	public static String getPkgVersionName(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? null : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks only for the basic package record, which already holds versionName.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An app that is not installed is an expected case, so it maps to null.
			return null;
		}
	}
}
