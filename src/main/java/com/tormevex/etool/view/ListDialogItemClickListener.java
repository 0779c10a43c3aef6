/*
 * On a tap, looks up the item at that position and passes the position and text to the dialog's
 * callback if one is set. It dismisses the dialog only after the callback returns.
 */
package com.tormevex.etool.view;

import android.view.View;
import android.widget.AdapterView;

class ListDialogItemClickListener implements AdapterView.OnItemClickListener {
    final ListDialog dialog;

    ListDialogItemClickListener(ListDialog listDialog) {
        this.dialog = listDialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String item = (String) dialog.items.get(position);
        if (dialog.itemListener != null) {
            dialog.itemListener.click(position, item);
        }
        dialog.dismiss();
    }
}
