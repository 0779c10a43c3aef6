/*
 * Runs when the import dialog is confirmed. For each path in the fragment's selectedBooks it calls
 * LocalBookManager2.createBook. When that returns a BookInfo2, it opens the path with a
 * LetterImportCallback bound to that path; any other result only adds a book record. Once the
 * iterator runs out of paths it finishes the fragment's activity, so an empty selection finishes
 * it at once.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.Iterator;

class LetterImportHandler implements ConfirmDialog.ConfirmListener {
    final LetterLocalBookFragment fragment;

    LetterImportHandler(LetterLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle() {
        Iterator iterator = fragment.selectedBooks.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                fragment.getActivity().finish();
                return;
            }
            String path = (String)iterator.next();
            if (LocalBookManager2.getInstance().createBook(path) instanceof BookInfo2)
                LocalBookManager2.getInstance().openBook(path,
                        new LetterImportCallback(this, path));
            else
                LocalBookManager2.getInstance().addBookRecord(path);
        }
    }
}
