/*
 * Closes the given dialog when its button is tapped; the fragment reference is kept, but the click
 * does not use it.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {


    private final AlertDialog dialog;
    final XiaoxueCategoryFragment fragment;

    DismissClickListener(XiaoxueCategoryFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
