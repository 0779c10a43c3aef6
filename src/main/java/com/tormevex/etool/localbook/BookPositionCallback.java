/*
 * Restores the reading position in the activity's web view when a local book finishes loading. It
 * also recomputes the page index and scroll offset when the view reports a new page count. Both
 * paths scroll to the offset plus 20 and write the result into the activity's shared fields.
 */
package com.tormevex.etool.localbook;

import android.util.Log;

import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.localbook.store.DisplayUtil;

class BookPositionCallback implements LocalBookWebView.LoadListener {

    final LocalBookBrowserActivity activity;

    BookPositionCallback(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onLoaded() {
        BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(activity.book.getBookId());
        // With no saved record the view keeps its current position.
        if (bookInfo != null) {
            activity.scrollOffset = bookInfo.getOffset();
            activity.mainWebView.scrollTo((int) activity.scrollOffset + 20, 0);
            activity.pageIndex = bookInfo.getPage();
        }
    }

    public void onPageCount(int count) {
        int screenWidth = DisplayUtil.getScreenWidth(activity);
        int pageCount = DisplayUtil.getPageWidth(activity);
        Log.w("localbook", count + "==========2===" + screenWidth);
        // Integer division turns the reported count into a whole page index, e.g. count 2160 with
        // a 1080-pixel screen gives page 2, and the offset becomes 2 × pageWidth.
        activity.pageIndex = count / screenWidth;
        activity.scrollOffset = activity.pageIndex * pageCount;
        activity.mainWebView.scrollTo((int) activity.scrollOffset + 20, 0);
        activity.refreshPageInfo();
    }
}
