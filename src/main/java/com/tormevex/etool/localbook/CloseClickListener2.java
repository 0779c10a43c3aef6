package com.tormevex.etool.localbook;

import android.view.View;

/**
 * Closes the local book loading screen.
 */
class CloseClickListener2 implements View.OnClickListener {
    final LoadLocalBookActivity activity;

    CloseClickListener2(LoadLocalBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
