package com.tormevex.etool.wordbook;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * The loading view is dismissed on both success and failure. Only success refreshes the list and
 * shows a toast.
 */
class WordBookMenuActivity$3 implements HttpModuleHandleListener {
    final com.tormevex.etool.wordbook.WordBookMenuActivity this$0;

    WordBookMenuActivity$3(com.tormevex.etool.wordbook.WordBookMenuActivity wordbookmenuactivity) {
        super();
        this$0 = wordbookmenuactivity;
    }

    @Override
    public void onFail(Object tag, String message) {
        this$0.dismissLoadingView();
    }

    @Override
    public void onComplete(Object tag, Object hr) {
        this$0.mAdapter.notifyDataSetChanged();
        ToastUtil.showToast("下载成功");
        this$0.dismissLoadingView();
    }
}
