/*
 * Static helpers that start settings screens with the app's open-screen animation; both entries
 * lead to FeedToMeActivity.
 */
package com.tormevex.etool.settings;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the screens reached from the settings.
 */
public class SettingsForwardHelper {

	/** The feedback form. */
	public static void toFeedToMeActivity(Activity activity) {
		Intent intent = new Intent(activity, FeedToMeActivity.class);
		activity.startActivity(intent);
		// Called right after startActivity so that the custom transition applies to this screen
		// change.
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

	/** The "about" entry: the app has no about page of its own, so it is the feedback form too. */
	public static void toFeedActivity(Activity activity) {
		toFeedToMeActivity(activity);
	}
}
