/*
 * Confirm-button handler for auto-scan import: it shows a toast when the fragment found no books,
 * and otherwise hands the fragment's whole foundBooks collection to confirmImport.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.util.ToastUtil;

class AutoScanConfirmClickListener implements View.OnClickListener {
    final AutoScanLocalBookFragment fragment;

    AutoScanConfirmClickListener(AutoScanLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (fragment.foundBooks.isEmpty()) {
            ToastUtil.show("你未选中任何文件");
        } else {
            fragment.confirmImport(fragment.foundBooks);
        }
    }
}
