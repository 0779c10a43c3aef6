/*
 * Treats a long press exactly like a tap: it looks up the item, runs the same callback if one is
 * set, then dismisses the dialog.
 */
package com.tormevex.etool.view;

import android.view.View;
import android.widget.AdapterView;

class ListDialogItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ListDialog dialog;

    ListDialogItemLongClickListener(ListDialog listDialog) {
        this.dialog = listDialog;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        String item = (String) dialog.items.get(position);
        if (dialog.itemListener != null) {
            dialog.itemListener.click(position, item);
        }
        dialog.dismiss();
        // Returning false tells the list that this long press was not consumed.
        return false;
    }
}
