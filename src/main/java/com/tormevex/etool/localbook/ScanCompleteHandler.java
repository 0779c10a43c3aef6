/*
 * Confirmation handler that only sets the fragment's scanFinished flag to true and starts no other
 * work.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.view.ConfirmDialog;

class ScanCompleteHandler implements ConfirmDialog.ConfirmListener {
    final AutoScanLocalBookFragment fragment;

    ScanCompleteHandler(AutoScanLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle() {
        fragment.scanFinished = true;
    }
}
