/*
 * Asks the PackageManager for the package's info and treats NameNotFoundException as not
 * installed; null arguments also give false.
 */
package com.tormevex.etool.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed on the device.
 */
public class AppInstallChecker {

	public static boolean isInstalled(String packageName, Context context) {
		if (packageName == null || context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
