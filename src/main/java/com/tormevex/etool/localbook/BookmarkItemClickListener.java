/*
 * Jumps the reader to a bookmark picked from the drawer list. It saves that bookmark's chapter,
 * offset and page as the book's position, then highlights it and opens its chapter.
 */
package com.tormevex.etool.localbook;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.nbook.BookMark;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

    final LocalBookBrowserActivity activity;

    BookmarkItemClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted down by one before lookup; the null check ignores any
        // position with no bookmark behind it.
        BookMark item = activity.bookMarkAdapter.getBookMark(position - 1);
        if (item != null) {
            activity.drawerLayout.closeDrawers();
            Log.w("---------select", "----p:" + (position - 1) + "==");

            // 保存最新位置
            BookDataMan.getBookDataMan().markBookPosition(activity.book.getBookId() + "", item.getIndex(), item.getOffset(), item.getPage());

            // The position is saved before the jump, so the chapter load can read the bookmark's
            // offset rather than an older one.
            activity.highlightBookMark(position - 1);

            activity.jumpToChapter(item.getIndex());
        }
    }
}
