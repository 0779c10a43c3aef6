/*
 * Handles a click on the second tab by moving the activity's pager to page index 1.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final LoadLocalBookActivity activity;

    SecondTabClickListener(LoadLocalBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(1);
    }
}
