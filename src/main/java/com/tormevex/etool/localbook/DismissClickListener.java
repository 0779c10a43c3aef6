/*
 * Handles a click by dismissing the activity's wordSizePopup, which it reads only when the click
 * happens.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    DismissClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.wordSizePopup.dismiss();
    }
}
