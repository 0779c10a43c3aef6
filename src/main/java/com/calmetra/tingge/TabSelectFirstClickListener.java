/*
 * Click handler that moves Tabhome's pager to page index 0. If the page changes,
 * TabPageChangeListener then updates the tab state.
 */
package com.calmetra.tingge;

import android.view.View;

class TabSelectFirstClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    TabSelectFirstClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        tabhome.pager.setCurrentItem(0);
    }
}
