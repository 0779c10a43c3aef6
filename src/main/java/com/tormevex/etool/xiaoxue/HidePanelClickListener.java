package com.tormevex.etool.xiaoxue;

import android.view.View;

/**
 * Hides both the catch tips panel and the word catch bar.
 */
class HidePanelClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment hehe;

    HidePanelClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.hehe = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        this.hehe.catchtipsPanel.setVisibility(8);
        this.hehe.wordCatchBar.setVisibility(8);
    }
}
