/*
 * Starts a scroll of dx and dy over duration ms from the scroller's current target, then
 * invalidates the view so it redraws. Chained calls therefore add up: a target of x=300 with
 * dx=200 aims for x=500.
 */
package com.tormevex.etool.localbook;

class ScrollByRunnable implements Runnable {
    final LocalBookWebView webView;
    private final int dx;
    private final int duration;
    private final int dy;

    ScrollByRunnable(LocalBookWebView webView, int dx, int dy, int duration) {
        this.webView = webView;
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
    }

    public void run() {
        webView.scroller.startScroll(webView.scroller.getFinalX(), webView.scroller.getFinalY(), dx, dy, duration);
        webView.invalidate();
    }
}
