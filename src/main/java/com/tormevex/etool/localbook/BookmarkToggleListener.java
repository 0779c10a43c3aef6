/*
 * Toggles a bookmark for the current chapter and page. The label it builds has the form
 * "第3/10章-5/12页" followed by the chapter title. A mark is added when none exists for that chapter
 * and page, and removed when one does. The button icon and the drawer list are updated to match.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.util.ToastUtil;

class BookmarkToggleListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    BookmarkToggleListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        String markName = "";

        // Indexes are zero-based, so chapterIndex 2 of 10 and pageIndex 4 of 12 give "第3/10章" and
        // "5/12页    ".
        String chapterInfo = "第" + (activity.chapterIndex + 1) + "/" + activity.chapterCount + "章";
        String pageInfo = (int) (activity.pageIndex + 1) + "/" + activity.currentWebView.getTotalPage() + "页    ";
        markName = chapterInfo + "-" + pageInfo;

        String chatperTitle = activity.book.getChapterTitle(activity.chapterIndex);

        if (chatperTitle != null) {
            markName += chatperTitle;
        }

        // Bookmarks are keyed by book, chapter and whole page number, so two marks on the same
        // page cannot coexist and a second tap removes the first.
        if (!BookDataMan.getBookDataMan().containBookMarks(activity.book.getBookId(), activity.chapterIndex, (int) activity.pageIndex)) {
            activity.addBookMarkButton.setImageResource(R.drawable.savebig);
            BookDataMan.getBookDataMan().addBookMarks(activity.book.getBookId(), markName, activity.chapterIndex, (int) activity.pageIndex, activity.scrollOffset);
            ToastUtil.show("已添加到书签栏");
        } else {        // 删除这个书签
            activity.addBookMarkButton.setImageResource(R.drawable.save2);
            BookDataMan.getBookDataMan().removeBookMarks(activity.book.getBookId(), activity.chapterIndex, (int) activity.pageIndex);
            ToastUtil.show("已删除书签");
        }
        // Runs in both branches so the drawer's bookmark list always reflects the change.
        activity.refreshBookMarks();
    }
}
