/*
 * Click handler that moves Tabhome's pager to page index 3. If the page changes,
 * TabPageChangeListener then updates the tab state.
 */
package com.calmetra.tingge;

import android.view.View;

class TabSelectFourthClickListener implements View.OnClickListener {
    final Tabhome tabhome;

    TabSelectFourthClickListener(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onClick(View v) {
        tabhome.pager.setCurrentItem(3);
    }
}
