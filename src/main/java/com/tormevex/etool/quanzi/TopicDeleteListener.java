/*
 * Handles the result of a topic delete for MyTopicActivity: a failure shows a toast, and success
 * calls the activity's onLoad.
 */
package com.tormevex.etool.quanzi;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class TopicDeleteListener implements HttpModuleHandleListener {

	final MyTopicActivity activity;
	TopicDeleteListener(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFail(Object obj, String message) {
		ToastUtil.show("删除失败");
	}

	@Override
	public void onComplete(Object obj, Object data) {
		activity.onLoad();
	}
	
}
