/*
 * Handles a click on the first tab by moving the activity's pager to page index 0.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    final LoadLocalBookActivity activity;

    FirstTabClickListener(LoadLocalBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(0);
    }
}
