/*
 * Checks through the package manager whether any activity would resolve an intent.
 */
package com.tormevex.etool.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Whether some activity on the device can handle an intent.
 */
public class IntentUtil {

	public static boolean isIntentAvailable(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
		// ones startActivity can reach.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
