/*
 * Click handler that moves Tabhome's pager to page index 2. If the page changes,
 * TabPageChangeListener then updates the tab state.
 */
package com.calmetra.tingge;

import android.view.View;

class TabSelectThirdClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    TabSelectThirdClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        tabhome.pager.setCurrentItem(2);
    }
}
