package com.tormevex.publish.view;

import android.view.View;

/**
 * The reply text field gaining focus switches the reply box to comment mode, so the first tap
 * (which only focuses the field) already does it.
 */
class ReplyCommentFocusListener implements View.OnFocusChangeListener {
	final PublishReplyView view;

	ReplyCommentFocusListener(PublishReplyView view) {
		this.view = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			view.showCommentMode();
		}
	}
}
