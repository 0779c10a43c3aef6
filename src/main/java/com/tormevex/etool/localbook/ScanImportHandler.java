/*
 * Imports a list of paths, supplied at construction, once the dialog is confirmed. Each path goes
 * through LocalBookManager2.createBook. A BookInfo2 result is opened with a ScanDownloadCallback,
 * and any other result only gets a book record. When the iterator is exhausted the fragment's
 * activity is finished, so an empty list finishes it immediately.
 */
package com.tormevex.etool.localbook;

import java.util.Iterator;
import java.util.List;

import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

class ScanImportHandler implements ConfirmDialog.ConfirmListener {
    final AutoScanLocalBookFragment fragment;
    private final List paths;

    ScanImportHandler(AutoScanLocalBookFragment fragment, List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void handle() {
        Iterator iterator = paths.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                fragment.getActivity().finish();
                return;
            }
            // The list is untyped and cast here, so it must hold only String paths.
            String path = (String)iterator.next();
            if (LocalBookManager2.getInstance().createBook(path) instanceof BookInfo2)
                LocalBookManager2.getInstance().openBook(path,
                        new com.tormevex.etool.localbook.ScanDownloadCallback(this));
            else
                LocalBookManager2.getInstance().addBookRecord(path);
        }
    }
}
