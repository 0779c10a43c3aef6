/*
 * Font-size option handler: a click calls the activity's setFontSize with 1, while sibling
 * listeners pass 0, 2 and 3.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class PageOneClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    PageOneClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setFontSize(1);
    }
}
