package com.tormevex.publish.view;

import android.view.View;

/**
 * A tap on the reply text field switches the reply box to comment mode.
 */
class ReplyCommentClickListener implements View.OnClickListener {
	final PublishReplyView view;

	ReplyCommentClickListener(PublishReplyView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.showCommentMode();
	}
}
