/*
 * Confirm button handler for the category dialog: it asks the activity to update its title, then
 * dismisses the dialog it was built with.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

class JiaoCaiConfirmClickListener implements View.OnClickListener {
    final XiaoxueJiaoCaiByCategoryActivity activity;
    /**
     * The dialog is fixed at construction, so each dialog instance needs its own listener.
     */
    private final AlertDialog dialog;

    JiaoCaiConfirmClickListener(final XiaoxueJiaoCaiByCategoryActivity xiaoxueJiaoCaiByCategoryActivity,
                                final AlertDialog alertDialog) {
        this.activity = xiaoxueJiaoCaiByCategoryActivity;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.activity.updateTitle();
        this.dialog.dismiss();
    }
}
