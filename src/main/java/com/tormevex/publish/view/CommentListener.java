package com.tormevex.publish.view;

import android.content.Context;

/**
 * Told by the comment input views after every action on them; the app uses it to require a
 * signed-in user before commenting.
 */
public interface CommentListener {

	void onCommentAction(Context context, boolean required);
}
