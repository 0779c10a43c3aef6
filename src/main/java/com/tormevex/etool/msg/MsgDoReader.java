/*
 * Static helper: given a message, it updates the stored read flag and the object's flag, then
 * routes to the content through LinkRouter with target id and source. The listener, if any, runs
 * afterwards, also for a null message.
 */
package com.tormevex.etool.msg;

import android.content.Context;

import com.tormevex.etool.LinkRouter;

/**
 * Opens what a message is about: it is marked read, then its content is opened by type and id.
 */
public class MsgDoReader {

	/** listener, when given, is told once the message has been handled. */
	public static void processMsg(Context context, Msg msg, OnCompleteListener listener) {
		if (msg != null) {
			MsgSQLDataMan.getDbDataManager().markReaded(msg.getId());
			// Set on the object too, so a list already showing it sees the change without
			// reloading.
			msg.setReaded(true);
			LinkRouter.openByTypeAndId(msg.getTargetId(), msg.getSource(), context);
		}
		if (listener != null) {
			listener.onComplete();
		}
	}
}
