/*
 * Runs when the user confirms the import dialog. LocalBookManager2 creates a book for each
 * selected path. A book that comes back as BookInfo2 is opened with ManualAddImportCallback, which
 * adds it on success. Any other book is recorded directly by its path. The hosting activity is
 * finished as soon as the loop has issued every request.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.Iterator;
import java.util.List;

class ManualAddImportTask implements ConfirmDialog.ConfirmListener {
    final ManualAddLocalBookFragment fragment;
    private final List selectedPaths;

    ManualAddImportTask(ManualAddLocalBookFragment fragment, List selectedPaths) {
        this.fragment = fragment;
        this.selectedPaths = selectedPaths;
    }

   
    public void handle() {
        Iterator iterator = selectedPaths.iterator();
        while (iterator.hasNext()) {
            // selectedPaths is a raw List, so each element must be a String or this cast throws
            // ClassCastException.
            String path = (String) iterator.next();

            BookEntry bookEntryx = LocalBookManager2.getInstance().createBook(path);
           
            if (bookEntryx instanceof BookInfo2) {
            	LocalBookManager2.getInstance().openBook(path, new ManualAddImportCallback(this));
            } else {
                // If it's a normal book, add it directly
                LocalBookManager2.getInstance().addBookRecord(path);
            }

        }

        // Close the hosting activity
        fragment.getActivity().finish();
    }
}
