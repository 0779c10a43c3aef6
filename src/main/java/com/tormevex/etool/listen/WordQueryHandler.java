/*
 * Receives the word lookup result and either shows it through the fragment or reports failure in
 * the shared wait label.
 */
package com.tormevex.etool.listen;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.Map;

class WordQueryHandler implements HttpModuleHandleListener {
    final ListenerBrowserFragment fragment;

    WordQueryHandler(ListenerBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
        // The label stays visible here so the retry message can be seen.
        fragment.waitLabel.setText("查询失败,请重试!");
    }

    @Override
    public void onComplete(Object tag, Object data) {
        // The data must be a map holding the key "wordResult"; a missing entry shows nothing.
        Map<String, WordQuery> mp = (Map<String, WordQuery>) data;
        WordQuery wordQuery = mp.get("wordResult");
        if (wordQuery != null) {
            fragment.showWordQuery(wordQuery);
        }
        // The label is hidden even when no word came back.
        fragment.waitLabel.setVisibility(View.GONE);
    }
}
