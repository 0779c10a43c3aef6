/*
 * Checks that files are selected, then starts the import that matches the fragment's source
 * screen.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.util.ToastUtil;

class TimeLocalBookActionClickListener implements View.OnClickListener {
    final TimeLocalBookFragment fragment;

    TimeLocalBookActionClickListener(TimeLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectedFiles.isEmpty()) {
            ToastUtil.show("你未选中任何文件");
        } else if (fragment.source.equalsIgnoreCase("MyLocalBookFragment")) {
            fragment.showImportDialog();
        } else if (fragment.source.equalsIgnoreCase("ShareAndNearFragment")) {
            fragment.importShared();
        }
    }
}
