/*
 * Font-size option handler: a click calls the activity's setFontSize with 3, while sibling
 * listeners pass 0, 1 and 2.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class PageThreeClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    PageThreeClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setFontSize(3);
    }
}
