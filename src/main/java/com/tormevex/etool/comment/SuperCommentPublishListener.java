/*
 * Handles the result of publishing from SuperCommentActivity. Success clears the publish view,
 * calls commentOkListener and shows tips. Failure only shows failTips and leaves the entered
 * content in place.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class SuperCommentPublishListener implements HttpModuleHandleListener {
    final SuperCommentActivity activity;

    SuperCommentPublishListener(SuperCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object tag, Object result) {
        activity.publishView.clear();
        activity.commentOkListener();
        ToastUtil.show(activity.tips);
    }

    @Override
    public void onFail(Object tag, String msg) {
            ToastUtil.show(activity.failTips);
    }
}
