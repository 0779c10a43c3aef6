/*
 * Finishes ImageClickReadTabActivity on any click of the view it is attached to.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    final ImageClickReadTabActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    CloseClickListener(ImageClickReadTabActivity activity) {
        this.activity = activity;
    }
}
