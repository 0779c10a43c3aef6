/*
 * Click handler that first restores the activity's title through showTitle and then dismisses the
 * given dialog, in that order on every click.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

class ActivityDismissClickListener implements View.OnClickListener {
    final XiaoxueJiaoCaiDianDuByCategoryActivity activity;
    private final AlertDialog dialog;

    ActivityDismissClickListener(XiaoxueJiaoCaiDianDuByCategoryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.showTitle();
        this.dialog.dismiss();
    }
}
