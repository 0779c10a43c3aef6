/*
 * Starts a fixed 2000 ms scroll of the web view's scroller by dx and dy, beginning from the
 * position the previous scroll was heading to, then invalidates the view so it redraws. finalX is
 * only written to the log.
 */
package com.tormevex.etool.localbook;

import android.util.Log;

class FixedScrollRunnable implements Runnable {
    final LocalBookWebView webView;
    private final int dx;
    private final int dy;
    private final int finalX;

    FixedScrollRunnable(LocalBookWebView webView, int finalX, int dx, int dy) {
        this.webView = webView;
        this.finalX = finalX;
        this.dx = dx;
        this.dy = dy;
    }

    public void run() {
        Log.w("localbwebview", "" + webView.scroller.getFinalX() + "---hhhh-----------=" + finalX);
        
        webView.scroller.startScroll(webView.scroller.getFinalX(), webView.scroller.getFinalY(), dx, dy, 2000);
        webView.invalidate();
    }
}
