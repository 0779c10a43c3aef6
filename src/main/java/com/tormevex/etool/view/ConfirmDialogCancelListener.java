/*
 * Handles the cancel button by dismissing the dialog first and then running its cancelAction if
 * one is set, reading the field at click time.
 */
package com.tormevex.etool.view;

import android.view.View;

class ConfirmDialogCancelListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDialogCancelListener(ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.cancelAction != null) {
            dialog.cancelAction.handle();
        }
    }
}
