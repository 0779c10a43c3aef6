package com.tormevex.etool.localbook;

import android.view.MotionEvent;

import com.martian.libsliding.SlidingLayout;

/**
 * Tap on the right third turns to the next page, the left third to the previous one, and the
 * middle third shows or hides the bars; e.g. width 1080 splits at x 360 and 720.
 */
class BrowserSlideTouchListener implements SlidingLayout.b {
    final NewLocalBookBrowserActivity activity;

    BrowserSlideTouchListener(NewLocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MotionEvent event) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int x = (int) event.getX();
        if (x > screenWidth * 2 / 3) {
            activity.slidingLayout.a();
            activity.updateChapterInfo();
        } else if (x < screenWidth / 3) {
            activity.slidingLayout.b();
            activity.updateChapterInfo();
        } else {
            activity.togglePanels();
        }
    }
}
