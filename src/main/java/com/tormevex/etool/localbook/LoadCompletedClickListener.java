/*
 * Click handler that finishes LoadLocalBookActivity, closing the local book loading screen.
 */
package com.tormevex.etool.localbook;

import android.view.View;

/**
 * Closes the local book loading screen.
 */
class LoadCompletedClickListener implements View.OnClickListener {
    final LoadLocalBookActivity activity;

    LoadCompletedClickListener(LoadLocalBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
