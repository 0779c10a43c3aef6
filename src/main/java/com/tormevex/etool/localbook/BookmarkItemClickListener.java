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

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The adapter position is shifted by one for the list header; a null item means there is
        // nothing to do.
        BookMark item = activity.bookMarkAdapter.getBookMark(arg2 - 1);
        if (item != null) {
            activity.drawerLayout.closeDrawers();
            Log.w("---------select", "----p:" + (arg2 - 1) + "==");

            // 保存最新位置
            BookDataMan.getBookDataMan().markBookPosition(activity.book.getBookId() + "", item.getIndex(), item.getOffset(), item.getPage());

            activity.highlightBookMark(arg2 - 1);

            activity.jumpToChapter(item.getIndex());
        }
    }
}
