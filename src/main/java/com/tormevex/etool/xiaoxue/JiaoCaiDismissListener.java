/*
 * Cancel handler for the category dialog: it only dismisses the dialog given at construction, so
 * the activity's title is not updated.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

class JiaoCaiDismissListener implements View.OnClickListener {
    final XiaoxueJiaoCaiByCategoryActivity activity;
    private final AlertDialog dialog;

    JiaoCaiDismissListener(final XiaoxueJiaoCaiByCategoryActivity xiaoxueJiaoCaiByCategoryActivity,
                           final AlertDialog alertDialog) {
        this.activity = xiaoxueJiaoCaiByCategoryActivity;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
