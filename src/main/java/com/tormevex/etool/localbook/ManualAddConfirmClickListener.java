/*
 * Confirm-button handler for manual import: it shows a toast when nothing is selected, and
 * otherwise passes the fragment's selectedBooks collection to showImportConfirm.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.util.ToastUtil;

class ManualAddConfirmClickListener implements View.OnClickListener {
    final ManualAddLocalBookFragment fragment;

    ManualAddConfirmClickListener(ManualAddLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (fragment.selectedBooks.isEmpty()) {
            ToastUtil.show("你未选中任何文件");
        } else {
            fragment.showImportConfirm(fragment.selectedBooks);
        }
    }
}
