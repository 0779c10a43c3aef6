/*
 * Handles the OK button in the same order: dismiss, then run okAction if it is non-null when the
 * click happens.
 */
package com.tormevex.etool.view;

import android.view.View;

class ConfirmDialogOkListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDialogOkListener(ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
        if (dialog.okAction != null) {
            dialog.okAction.handle();
        }
    }
}
