/*
 * Closes the reader activity when its close control is clicked.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    CloseClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
