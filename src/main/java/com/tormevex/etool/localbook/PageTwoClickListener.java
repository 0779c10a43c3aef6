/*
 * Font-size option handler: a click calls the activity's setFontSize with 2, while sibling
 * listeners pass 0, 1 and 3.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class PageTwoClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    PageTwoClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setFontSize(2);
    }
}
