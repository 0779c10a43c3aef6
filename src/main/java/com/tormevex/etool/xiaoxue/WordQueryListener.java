/*
 * Handles the word lookup response: the WordQuery under the wordResult key is shown by the
 * fragment and the wait label is hidden, while a failure leaves the label visible with a retry
 * message.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.WordQuery;

import java.util.Map;

class WordQueryListener implements HttpModuleHandleListener {
    final XiaoxueIndexFragment fragment;

    WordQueryListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void onFail(Object tag, String info) {
        this.fragment.waitLabel.setText("查询失败,请重试!");
    }

    public void onComplete(Object tag, Object result) {
        Map<String, Object> map = (Map) result;
        // The result must be a Map; a missing wordResult entry skips display but still hides the
        // wait label.
        WordQuery query = (WordQuery) map.get("wordResult");
        if (query != null) {
            this.fragment.showWordResult(query);
        }
        this.fragment.waitLabel.setVisibility(View.GONE);
    }
}
