/*
 * Starts the category article activity with the category code and display name as the "code" and
 * "category" extras, then applies the listen screen's open animation.
 */
package com.tormevex.etool.xgnyy;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class XgnyyNavigator {

	public static void openCategory(Activity activity, String code, String category) {
		Intent intent = new Intent(activity, XgnyyCategoryActicleActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("category", category);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

}
