/*
 * Click handler that only closes the given dialog. Unlike ActivityDismissClickListener, it does
 * not refresh the activity's title.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final XiaoxueJiaoCaiDianDuByCategoryActivity activity;
    private final AlertDialog dialog;

    DismissDialogClickListener(XiaoxueJiaoCaiDianDuByCategoryActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
