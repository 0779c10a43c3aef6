/*
 * Handles the confirm button. With no selected books it shows a toast saying nothing is selected.
 * Otherwise it checks fragment.fromWhere, ignoring case, and either imports or loads the
 * selection, doing nothing for any other value.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final LetterLocalBookFragment fragment;

    ConfirmClickListener(LetterLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if(fragment.selectedBooks.isEmpty()){
            com.tormevex.etool.util.ToastUtil.show("你未选中任何文件");
        } else if (fragment.fromWhere.equalsIgnoreCase("MyLocalBookFragment")){
            fragment.confirmImport();
        } else if (fragment.fromWhere.equalsIgnoreCase("ShareAndNearFragment")){
            fragment.loadSelectedBooks();
        }
    }
}
