package com.tormevex.publish.view;

/**
 * Actions of the comment box that PublishUtils.getCommentBox shows for one comment.
 */
public interface CommentBoxListener {

	void dismiss();

	void reply();

	void praise();
}
