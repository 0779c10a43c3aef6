package com.tormevex.publish.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the post's title field closes the toolbar's image and voice panels, so the keyboard
 * has the room; the touch itself goes on to the field.
 */
class PostTitleTouchListener implements View.OnTouchListener {
	final PublishPostView view;

	PostTitleTouchListener(PublishPostView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.toolbar.hideMediaViews();
		}
		return false;
	}
}
