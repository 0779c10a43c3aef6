package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

/**
 * Updates the activity title first, then closes the dialog.
 */
class JiaoCaiConfirmClickListener implements View.OnClickListener {
    final XiaoxueJiaoCaiByCategoryActivity hehe;
    private final AlertDialog dialog;

    JiaoCaiConfirmClickListener(final XiaoxueJiaoCaiByCategoryActivity xiaoxueJiaoCaiByCategoryActivity,
                                final AlertDialog alertDialog) {
        this.hehe = xiaoxueJiaoCaiByCategoryActivity;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.hehe.updateTitle();
        this.dialog.dismiss();
    }
}
