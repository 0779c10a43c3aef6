/*
 * Closes the local book browser when its close control is clicked.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class BrowserCloseClickListener implements View.OnClickListener {
    final NewLocalBookBrowserActivity activity;

    BrowserCloseClickListener(NewLocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
