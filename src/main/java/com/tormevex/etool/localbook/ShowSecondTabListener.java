/*
 * Shows the bookmark list in the reader's drawer and hides the chapter list. It mirrors the
 * chapter-tab listener with the two tabs' colors swapped.
 */
package com.tormevex.etool.localbook;

import android.graphics.Color;
import android.view.View;

import com.tormevex.etool.book.data.SystemDataMan;

class ShowSecondTabListener implements View.OnClickListener {

    final LocalBookBrowserActivity activity;

    ShowSecondTabListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        activity.bookMarksList.setVisibility(View.VISIBLE);
        activity.navigationList.setVisibility(View.GONE);

        // Day mode (0) uses a darker gray for the inactive chapter tab; every other mode value
        // uses #4d4d4d.
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            activity.bookMarkTab.setTextColor(Color.parseColor("#ff757a"));
            activity.chapterTab.setTextColor(Color.parseColor("#ff333333"));
        } else {
            activity.bookMarkTab.setTextColor(Color.parseColor("#ff757a"));
            activity.chapterTab.setTextColor(Color.parseColor("#4d4d4d"));
        }
    }
}
