/*
 * Font-size option handler: a click calls the activity's setFontSize with 0, while sibling
 * listeners pass 1, 2 and 3.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class PageZeroClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    PageZeroClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setFontSize(0);
    }
}
