/*
 * Toggles the check state of one book in LocalBookAdapter's edit mode, keyed by the book's local
 * path, and swaps the row's check icon to match before refreshing the adapter's selected-count
 * label.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.R;

class BookCheckClickListener implements View.OnClickListener {
    final LocalBookAdapter adapter;
    private final LocalBookAdapter.BookViewHolder holder;
    private final String bookPath;

    BookCheckClickListener(LocalBookAdapter adapter, String bookPath, LocalBookAdapter.BookViewHolder holder) {
        this.adapter = adapter;
        this.bookPath = bookPath;
        this.holder = holder;
    }

    public void onClick(View v) {
        if (adapter.isChecked(bookPath)) {
            adapter.setChecked(bookPath, false);
            holder.deleteBtn.setImageResource(R.drawable.btn_check_normal);
        } else {
            holder.deleteBtn.setImageResource(R.drawable.btn_check_on);
            
            adapter.setChecked(bookPath, true);
        }
        // Runs after either branch so the label recounts every checked entry; setCountView must
        // already have supplied the label.
        adapter.updateCountText();
    }
}
