/*
 * Handles taps on the user's local book list. The placeholder "add" entry opens the loader, and
 * any other book opens in the browser by its local path.
 */
package com.tormevex.etool.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.localbook.store.BookEntry;

class MyLocalBookItemClickListener implements AdapterView.OnItemClickListener {
    final MyLocalBookFragment fragment;

    MyLocalBookItemClickListener(MyLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the tap is ignored, so it can't open a book.
        if (fragment.adapter.isEditableAtLocal()) {
            return;
        }
        BookEntry book = (BookEntry) fragment.adapter.getItem(position);
        if (book == null) {
            return;
        }
        // The add entry carries no file, so it leads to loading books instead of opening one.
        if (book.isAdd()) {
            LocalBookLauncher.startLoadLocalBook(fragment.getActivity(), "MyLocalBookFragment");
        } else {
            LocalBookBrowserActivity.openBook(book.getLocalPath(), fragment.getActivity());
        }
    }
}
