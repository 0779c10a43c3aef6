/*
 * Each helper starts a screen and applies the listen module's opening animation.
 */
package com.tormevex.etool.gaokao;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the gaokao screens.
 */
public class GaokaoForwardHelper {

	/** The articles of the category code, titled name. */
	public static void toCategoryActivity(Activity activity, String code, String name) {
		Intent intent = new Intent(activity, SimpleCategoryActicleActivity.class);
		// These extra keys must match the keys SimpleCategoryActicleActivity reads.
		intent.putExtra("code", code);
		intent.putExtra("category", name);
		activity.startActivity(intent);
		// Must come right after startActivity to apply to this transition.
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}
}
