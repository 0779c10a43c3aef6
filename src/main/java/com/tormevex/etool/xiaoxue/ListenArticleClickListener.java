/*
 * Click handler bound to one listen article: on click it opens that article through
 * ListenerBrowserTabForwardHelper, launched from the fragment's current activity.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;

class ListenArticleClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment fragment;
    private final ListenActicle article;

    ListenArticleClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment,
                               final ListenActicle listenActicle) {
        this.fragment = xiaoxueIndexFragment;
        this.article = listenActicle;
    }

    public void onClick(View v) {
        // getActivity is read at click time and returns null once the fragment is detached.
        ListenerBrowserTabForwardHelper.open(this.article, this.fragment.getActivity());
    }
}
