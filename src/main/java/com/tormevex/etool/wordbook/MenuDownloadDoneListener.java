/*
 * Reacts to the end of a word-list download started from WordBookMenuActivity. On success it
 * refreshes the activity's menu adapter, shows a toast and hides the loading view; on failure it
 * only hides the loading view.
 */
package com.tormevex.etool.wordbook;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

class MenuDownloadDoneListener implements HttpModuleHandleListener {
    final WordBookMenuActivity activity;

    MenuDownloadDoneListener(WordBookMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(Object tag, String message) {
        activity.dismissLoadingView();
    }

    @Override
    public void onComplete(Object tag, Object hr) {
        activity.mAdapter.notifyDataSetChanged();
        ToastUtil.showToast("下载成功");
        activity.dismissLoadingView();
    }
}
