package com.tormevex.etool.cet;

import android.app.Activity;

import com.tormevex.etool.listen.ListenForwardHelper;

/**
 * Opens the exam-practice listening screens.
 */
public class CetForwardHelper {

	/** The listening albums of the category named title, e.g. "高考真题". */
	public static void toListenCategoryActivity(Activity activity, String title) {
		// Hands the call straight to ListenForwardHelper, which opens the listening category
		// screen for the given activity and title.
		ListenForwardHelper.toListenCategoryActivity(activity, title);
	}
}
