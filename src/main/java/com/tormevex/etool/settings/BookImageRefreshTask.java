/*
 * Runnable posted back to the main thread after an upload. It loads whatever the activity's imgUrl
 * holds at run time into bookImage.
 */
package com.tormevex.etool.settings;

import android.widget.ImageView;

import com.tormevex.etool.util.ImageLoader2;

class BookImageRefreshTask implements Runnable {
	final UserEditActivity activity;

	BookImageRefreshTask(UserEditActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ImageLoader2.load((ImageView) activity.bookImage, activity.imgUrl);
	}
}
