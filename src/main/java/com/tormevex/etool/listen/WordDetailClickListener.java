/*
 * Opens the word book detail screen for the word held by the WordQuery given at construction,
 * using the fragment's activity, when clicked.
 */
package com.tormevex.etool.listen;

import android.view.View;

import com.tormevex.etool.wordbook.WordBookDetailActivity;

//单词详情点击监听
class WordDetailClickListener implements View.OnClickListener {
    final ListenerBrowserFragment fragment;

    private final WordQuery wordQuery;

    WordDetailClickListener(ListenerBrowserFragment fragment, WordQuery wordQuery) {
        this.fragment = fragment;
        this.wordQuery = wordQuery;
    }

    @Override
    public void onClick(View v) {
        WordBookDetailActivity.open(wordQuery.getWord(), fragment.getActivity());
    }

}
