package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.listen.WordQuery;

/**
 * Adds the queried word to the word book or removes it, through the fragment.
 */
class WordClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment hehe;
    private final WordQuery query;

    WordClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment,
                      final WordQuery wordQuery) {
        this.hehe = xiaoxueIndexFragment;
        this.query = wordQuery;
    }

    public void onClick(View v) {
        this.hehe.toggleWordBook(this.query.getWord(), this.query);
    }
}
