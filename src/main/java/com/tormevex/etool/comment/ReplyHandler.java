/*
 * Handles list messages on the activity's handler: what 10 puts the screen into reply mode for the
 * comment at the given position.
 */
package com.tormevex.etool.comment;

import android.os.Handler;
import android.os.Message;

import com.tormevex.etool.listen.Comment;

/**
 * 接收评论消息处理器
 */
class ReplyHandler extends Handler {
	final CommentActivity activity;

	ReplyHandler(CommentActivity context) {
		super();
		this.activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 进入回复模式，obj 为被回复评论在列表中的位置
		if (msg.what == 10) {
			activity.replyMode = true;
			// obj must be an Integer position inside comments, or the cast or the lookup below
			// throws.
			activity.replyPosition = (Integer) msg.obj;
			String nickName = ((Comment) activity.comments.get(activity.replyPosition)).getFromLabel();
			// Prefills the box with a reply prefix and the author's name, then switches to comment
			// mode.
			activity.publishView.setText("回复" + nickName + " : ");
			activity.publishView.showCommentMode();
		}
	}

}
