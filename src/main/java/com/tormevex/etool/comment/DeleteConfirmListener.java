/*
 * Carries the comment picked at long press and, on confirm, passes it to the activity's
 * deleteComment through the parent listener.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.view.ConfirmDialog;

/**
 * 删除评论确定按钮执行监听器
 */
class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
	private final Comment comment;
	final CommentLongClickListener parent;

	DeleteConfirmListener(CommentLongClickListener parent, Comment comment) {
		this.parent = parent;
		this.comment = comment;
	}

	@Override
	public void handle() {
		parent.activity.deleteComment(comment);
	}
}
