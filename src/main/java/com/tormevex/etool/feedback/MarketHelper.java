/*
 * Builds a market details intent for the running app's package name and lets the system choose the
 * market app. When no market app is found, the result is a toast, not an exception.
 */
package com.tormevex.etool.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tormevex.etool.util.ToastUtil;

/**
 * The app's page in the app market (to rate or update the app).
 */
public class MarketHelper {

	/** Opens the market on this app's page; a toast when no market app is installed. */
	public static void openMarket(Context context) {
		// The package name comes from the context, so the same code opens the page of whichever
		// app it runs in.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// Starting an activity from a non-activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(context, "没有找到应用市场");
		}
	}

	/** Same as openMarket, from a screen. */
	public static void toMarket(Activity activity) {
		// A null activity is ignored rather than passed on.
		if (activity != null) {
			openMarket(activity);
		}
	}

	/**
	 * The market's own update check, used when the app server's check fails. No market update
	 * service is built into this app, so there is nothing to ask: it only logs.
	 */
	public static void checkUpdate(Activity activity) {
		Log.i("MarketHelper", "update check through the market is not available");
	}
}
