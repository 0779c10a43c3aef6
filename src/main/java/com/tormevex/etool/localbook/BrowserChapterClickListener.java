/*
 * Opens the tapped chapter in the local book browser and saves it as the reading position for that
 * book.
 */
package com.tormevex.etool.localbook;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.book.data.BookDataMan;

class BrowserChapterClickListener implements AdapterView.OnItemClickListener {
    final NewLocalBookBrowserActivity activity;

    BrowserChapterClickListener(NewLocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows are offset by the one header row, so position 1 maps to chapter 0.
        if (activity.chapterAdapter.getNavItem(position - 1) != null) {
            Log.w("---------select", "----p:" + (position - 1) + "==");
            // Stores the chapter index with a zero offset, keyed by the book's path hash, so
            // reopening the book starts at this chapter.
            BookDataMan.getBookDataMan().markBookPosition(String.valueOf(activity.book.getLocalPathHash()), position - 1, 0.0d, 0);
            activity.setCurrentPosition(position - 1);
        }
    }
}
