package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * Handles the publish result: on success clears the editor and notifies the activity.
 */
class SuperCommentPublishListener implements HttpModuleHandleListener {
    final SuperCommentActivity activity;

    SuperCommentPublishListener(SuperCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object arg0, Object arg1) {
        activity.publishView.clear();
        activity.commentOkListener();
        ToastUtil.show(activity.tips);
    }

    @Override
    public void onFail(Object arg0, String msg) {
            // A failure only shows a toast; the editor keeps its content for a retry.
            ToastUtil.show(activity.failTips);
    }
}
