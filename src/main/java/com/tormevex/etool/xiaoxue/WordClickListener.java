/*
 * Click handler for a word result: it toggles that word in the word book through the fragment,
 * passing both the word text and the full query it came from.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.listen.WordQuery;

class WordClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment fragment;
    private final WordQuery query;

    WordClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment,
                      final WordQuery wordQuery) {
        this.fragment = xiaoxueIndexFragment;
        this.query = wordQuery;
    }

    public void onClick(View v) {
        this.fragment.toggleWordBook(this.query.getWord(), this.query);
    }
}
