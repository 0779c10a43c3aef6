/*
 * Click handler that hides the index fragment's catch-tips panel and word-catch bar; GONE also
 * removes both from layout, not just from sight.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment fragment;

    HidePanelClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        this.fragment.catchtipsPanel.setVisibility(View.GONE);
        this.fragment.wordCatchBar.setVisibility(View.GONE);
    }
}
