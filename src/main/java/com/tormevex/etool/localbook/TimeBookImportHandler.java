/*
 * Runs when the dialog is confirmed and walks the fragment's selectedFiles. Each path goes through
 * LocalBookManager2.createBook. When that returns a BookInfo2, the path is opened with a
 * TimeBookDownloadCallback bound to it; any other result only adds a book record. The fragment's
 * activity is finished once the loop runs out of paths.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.Iterator;

class TimeBookImportHandler implements ConfirmDialog.ConfirmListener {
    final TimeLocalBookFragment fragment;

    TimeBookImportHandler(TimeLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle() {
        Iterator iterator = fragment.selectedFiles.iterator();
        while (true)
        {
            if (!iterator.hasNext())
            {
                fragment.getActivity().finish();
                return;
            }
            String path = (String)iterator.next();
            if (LocalBookManager2.getInstance().createBook(path) instanceof BookInfo2)
                LocalBookManager2.getInstance().openBook(path,
                        new TimeBookDownloadCallback(this, path));
            else
                LocalBookManager2.getInstance().addBookRecord(path);
        }
    }
}
