package com.tormevex.etool.localbook;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.book.data.BookDataMan;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final LocalBookBrowserActivity activity;

    ChapterItemClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // The list position is shifted by one, which takes account of a header row. Clicks on the
        // header, or past the end, give null and are ignored.
        if (activity.chapterAdapter.getNavItem(arg2 - 1) != null) {
            activity.drawerLayout.closeDrawers();
            Log.w("---------select", "----p:" + (arg2 - 1) + "==");

            // 保存最新位置
            BookDataMan.getBookDataMan().markBookPosition(activity.book.getBookId() + "", arg2 - 1, 0.0, 0);

            activity.jumpToChapter(arg2 - 1);
        }
    }
}
