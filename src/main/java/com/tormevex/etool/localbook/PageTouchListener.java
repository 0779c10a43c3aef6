/*
 * Turns horizontal drags on the reader's web view into page flips. A down event records the start
 * x. Move events lock a direction on the first non-zero displacement and drag the page along with
 * the finger. The up event either animates back to the page start or moves one page forward or
 * back, switching chapter at either end and saving the position. All gesture state lives in fields
 * of the activity, which this listener reads and writes on every event.
 */
package com.tormevex.etool.localbook;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tormevex.etool.book.data.BookDataMan;

class PageTouchListener implements View.OnTouchListener {

    final LocalBookBrowserActivity activity;
    /**
     * swipeThreshold is a drag distance in pixels that a release must exceed to turn the page;
     * pageWidth is the scroll distance of one page.
     */
    private final int  swipeThreshold, pageWidth;
    private final LocalBookWebView webView;

    PageTouchListener(LocalBookBrowserActivity activity, LocalBookWebView webView, int speed, int pageWidth) {
        this.activity = activity;
        this.webView = webView;
        this.swipeThreshold = speed;
        this.pageWidth = pageWidth;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Velocity limit compared with the activity's tracked swipe velocity; a release at or
        // under both limits snaps back.
        int swipeV = 200;
        // Every event is fed to the tracker before the switch, so the velocity read on release
        // includes the final event.
        activity.trackVelocity(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start x is kept in touchDownY, which this listener uses only as a horizontal
                // coordinate.
                activity.touchDownY = (int) event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // A move without a recorded start (value 0) takes its own x as the start, so the
                // first drag distance is zero.
                if (activity.touchDownY == 0) {
                    activity.touchDownY = (int) event.getX();
                }

                // Positive means the finger moved left (toward the next page), negative means
                // right; e.g. start 800, now 650 gives 150.
                activity.swipeCount = activity.touchDownY - (int) event.getX();
                // fontSizeLevel holds the drag direction: 4 none yet, 0 forward, 1 backward. It is
                // set only while still 4, so the first non-zero move locks the direction for the
                // rest of the gesture.
                if (activity.fontSizeLevel == 4) {
                    if (activity.swipeCount > 0) {
                        activity.fontSizeLevel = 0;
                    } else if (activity.swipeCount < 0) {
                        activity.fontSizeLevel = 1;
                    }

                    // touchDownX acts as a flag: 1 once a direction is locked.
                    if (activity.touchDownX == 0 && (activity.fontSizeLevel == 0 || activity.fontSizeLevel == 1)) {
                        activity.touchDownX = 1;
                    }

                    if (activity.touchDownX == 1 && ((activity.fontSizeLevel == 0 && activity.swipeCount <= 0) || (activity.fontSizeLevel == 1  && activity.swipeCount >= 0))) {
                        activity.touchDownX = 0;
                    }
                }

                // With no direction yet the page is not moved.
                if (activity.fontSizeLevel == 4) {
                    break;
                }

                // Both directions drag the same way: the view is placed at the page start plus 20
                // plus the drag distance. flipCount records that position so the release animation
                // starts from it.
                if (activity.touchDownX == 1 && activity.fontSizeLevel == 0) {
                    activity.scrollOffset = activity.pageIndex * pageWidth;
                    webView.scrollTo((int) activity.scrollOffset + 20 + activity.swipeCount, 0);
                    activity.flipCount = (int) (activity.scrollOffset + 20 + activity.swipeCount);
                } else if (activity.touchDownX == 1 && activity.fontSizeLevel == 1) {

                    activity.scrollOffset = activity.pageIndex * pageWidth;
                    webView.scrollTo((int) activity.scrollOffset + 20 + activity.swipeCount, 0);
                    activity.flipCount = (int) (activity.scrollOffset + 20 + activity.swipeCount);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activity.touchDownX == 1 && activity.fontSizeLevel != 4) {
                    // The page count is read fresh at release, because the current chapter may
                    // have changed since the last gesture.
                    activity.totalPages = webView.getTotalPage();

                    if (activity.fontSizeLevel == 0) {

                        // A short and slow forward drag scrolls back by the drag distance to where
                        // it started. Either a longer drag or a faster one turns the page.
                        if (activity.swipeCount <= swipeThreshold && activity.getSwipeVelocity() <= swipeV) {
                            activity.scrollOffset = activity.pageIndex * this.pageWidth;
                            webView.animateScroll(activity.flipCount, -activity.swipeCount, 0);
                        } else {
                            // The last page of the last chapter cannot advance; the toast is shown
                            // and the event is reported as not handled.
                            if (activity.pageIndex >= activity.totalPages - 1 && activity.chapterIndex == (activity.chapterCount - 1)) {
                                Toast.makeText(activity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            activity.pageIndex += 1;
                            // Passing the last page of a non-final chapter moves to page 0 of the
                            // next one through switchPage(0).
                            if (activity.pageIndex > activity.totalPages - 1 && activity.chapterIndex < activity.chapterCount - 1) {         // 切换页到下一页
                                activity.pageIndex = 0;
                                activity.switchPage(0);
                            }


                            activity.scrollOffset = activity.pageIndex * pageWidth;
                            // Animates from the dragged position to the new page start, e.g.
                            // pageWidth 1080, new page 3, flipCount 2300 gives target 3260 and a
                            // delta of 960.
                            webView.animateScroll((int) (activity.flipCount), (int) activity.scrollOffset + 20 - activity.flipCount, 0);

                            // The new chapter, offset and page are saved after every completed
                            // turn.
                            BookDataMan.getBookDataMan().markBookPosition(activity.book.getBookId() + "", activity.chapterIndex, activity.scrollOffset, (int) activity.pageIndex);

                            activity.hideControls();
                        }
                    } else if (activity.fontSizeLevel == 1) {

                        // Mirror of the forward test, using the negated drag so a rightward drag
                        // is compared as a positive distance.
                        if (-activity.swipeCount <= swipeThreshold && activity.getSwipeVelocity() <= swipeV) {
                            activity.scrollOffset = activity.pageIndex * pageWidth;
                            webView.animateScroll((int) (activity.flipCount), (int) (-activity.swipeCount), 0);
                        } else {
                            // The first page of the first chapter cannot go back.
                            if (activity.pageIndex <= 0 && activity.chapterIndex <= 0) {
                                Toast.makeText(activity, "已经是第一页", Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            activity.pageIndex -= 1;

                            // Going before page 0 loads the previous chapter through switchPage(1)
                            // and lands on its last page, read from the main web view after the
                            // switch.
                            if (activity.pageIndex < 0 && activity.chapterIndex > 0) {
                                activity.switchPage(1);
                                activity.pageIndex = activity.mainWebView.getTotalPage() - 1;
                            }

                            activity.scrollOffset = activity.pageIndex * pageWidth;
                            webView.animateScroll((int) (activity.flipCount), (int) activity.scrollOffset + 20 - activity.flipCount, 0);
                            BookDataMan.getBookDataMan().markBookPosition(activity.book.getBookId() + "", activity.chapterIndex, activity.scrollOffset, (int) activity.pageIndex);
                            activity.hideControls();
                        }
                    }

                } else {
                    // A release with no locked direction, such as a tap, is handed to the
                    // activity's own swipe handling with the release x.
                    activity.handleSwipe(event.getX());
                }

                activity.fontSizeLevel = 4;                      // 方向不再有效
                // Runs after every release that is not cut short by an early return, so the page
                // display matches the final state.
                activity.refreshPageInfo();
                break;
        }
        return true;
    }
}
