/*
 * On a long press, looks up the comment at that list position in MyCommentActivity and asks for
 * confirmation before deleting it through DeleteConfirmListener.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.view.ConfirmDialog;

/**
 * 长按监听器， 开始删除评论
 */
class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
	final MyCommentActivity activity;

	CommentLongClickListener(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Comment comment = activity.comments.get(position);
		// No dialog opens while pendingDelete is set, so only one delete is asked about at a time.
		if (comment != null && activity.pendingDelete == null) {
			ConfirmDialog confirmDialog = new ConfirmDialog(activity,
					"删除操作", "你确定要删除此评论吗?");
			confirmDialog.setConfirmListener(new DeleteConfirmListener(this,
					comment));
			confirmDialog.show();
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
