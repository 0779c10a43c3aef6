package com.tormevex.etool.localbook;

import android.view.MotionEvent;

import com.martian.libsliding.SlidingLayout;

/**
 * Tap on the right half turns one way, left half the other; e.g. width 1080 splits at x 540.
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
        if (x > screenWidth / 2) {
            activity.slidingLayout.a();
            activity.updateChapterInfo();
        } else if (x <= screenWidth / 2) {
            activity.slidingLayout.b();
            activity.updateChapterInfo();
        } else {
            activity.togglePanels();
        }
    }
}
