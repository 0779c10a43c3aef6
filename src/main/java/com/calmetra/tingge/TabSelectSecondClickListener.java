/*
 * Click handler that moves Tabhome's pager to page index 1. If the page changes,
 * TabPageChangeListener then updates the tab state.
 */
package com.calmetra.tingge;

import android.view.View;

class TabSelectSecondClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    TabSelectSecondClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        tabhome.pager.setCurrentItem(1);
    }
}
