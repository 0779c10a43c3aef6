/*
 * Confirm button of the fragment's dialog: refreshes the fragment title, then closes the dialog,
 * leaving the stored category as it is.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final XiaoxueCategoryFragment fragment;
    private final AlertDialog dialog;

    ConfirmClickListener(XiaoxueCategoryFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.showTitle();
        dialog.dismiss();
    }
}
