/*
 * Opens a chapter chosen from the drawer's chapter list. It saves the start of that chapter as the
 * book's position and then jumps to it.
 */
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

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions are one ahead of chapter indexes; a position without an item, such as 0,
        // does nothing.
        if (activity.chapterAdapter.getNavItem(position - 1) != null) {
            activity.drawerLayout.closeDrawers();
            Log.w("---------select", "----p:" + (position - 1) + "==");

            // 保存最新位置
            BookDataMan.getBookDataMan().markBookPosition(activity.book.getBookId() + "", position - 1, 0.0, 0);

            // The saved offset and page are zero, so the chapter opens at its first page.
            activity.jumpToChapter(position - 1);
        }
    }
}
