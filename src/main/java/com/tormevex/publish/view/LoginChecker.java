package com.tormevex.publish.view;

import android.content.Context;

/**
 * A CommentListener that asks for a login: a comment action requires one when it is required.
 * Set it on the comment views with their static setCommentListener.
 */
public interface LoginChecker extends CommentListener {

	void requireLogin(Context context);

	void requireLogin(Context context, boolean required);

	@Override
	default void onCommentAction(Context context, boolean required) {
		requireLogin(context, required);
	}
}
