/*
 * Shows a one-item dialog on long press, and choosing it deletes the pressed book through
 * MyLocalBookDeleteListener.
 */
package com.tormevex.etool.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

class MyLocalBookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyLocalBookFragment fragment;

    MyLocalBookItemLongClickListener(MyLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The book is read from the fragment's books list, not from the adapter, so position must
        // index that list directly.
        final BookEntry book = (BookEntry) fragment.books.get(position);
        if (book == null) {
            return false;
        }
        List<String> actions = new ArrayList<>();
        actions.add("删除");
        ListDialog dialog = new ListDialog(fragment.getActivity(), actions);
        dialog.setItemListener(new MyLocalBookDeleteListener(this, book));
        dialog.show();
        // Returning true marks the long press as consumed. A null book returns false, which leaves
        // the event unhandled.
        return true;
    }
}
