/*
 * Shows the chapter list in the reader's drawer and hides the bookmark list. The chapter tab is
 * colored as active and the bookmark tab as inactive.
 */
package com.tormevex.etool.localbook;

import android.graphics.Color;
import android.view.View;

import com.tormevex.etool.book.data.SystemDataMan;

class ShowFirstTabListener implements View.OnClickListener {
    final LocalBookBrowserActivity activity;

    ShowFirstTabListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {

        activity.bookMarksList.setVisibility(View.GONE);
        activity.navigationList.setVisibility(View.VISIBLE);

        // The active tab gets the same accent color in both modes; only the inactive tab's gray
        // differs, darker in day mode (0) than in any other mode.
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            activity.chapterTab.setTextColor(Color.parseColor("#ff757a"));
            activity.bookMarkTab.setTextColor(Color.parseColor("#ff333333"));
        } else {
            activity.chapterTab.setTextColor(Color.parseColor("#ff757a"));
            activity.bookMarkTab.setTextColor(Color.parseColor("#4d4d4d"));
        }
    }
}
