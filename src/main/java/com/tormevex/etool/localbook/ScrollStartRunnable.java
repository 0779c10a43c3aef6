/*
 * Starts a scroll from an explicit startX and from the scroller's current target Y, moving by dx
 * and dy over duration ms, then invalidates the view so it redraws. For example, startX=0 with
 * dx=720 ends at x=720.
 */
package com.tormevex.etool.localbook;

class ScrollStartRunnable implements Runnable {
    final LocalBookWebView webView;
    private final int startX;
    private final int dx;
    private final int duration;
    private final int dy;

    ScrollStartRunnable(LocalBookWebView webView, int startX, int dx, int dy, int duration) {
        this.webView = webView;
        this.startX = startX;
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
    }

    public void run() {
        webView.scroller.startScroll(startX, webView.scroller.getFinalY(), dx, dy, duration);
        webView.invalidate();
    }
}
