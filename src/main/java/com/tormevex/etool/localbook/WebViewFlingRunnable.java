/*
 * Starts a two-second scroller animation by dx and dy from where the last scroll will end, then
 * asks the view to redraw. The log line records the final X and the debug value.
 */
package com.tormevex.etool.localbook;

import android.util.Log;

class WebViewFlingRunnable implements Runnable {
    final NewLocalBookWebView webView;
    private final int debugValue;
    private final int dx;
    private final int dy;

    WebViewFlingRunnable(NewLocalBookWebView webView, int debugValue, int dx, int dy) {
        this.webView = webView;
        this.debugValue = debugValue;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void run() {
        Log.w("localbwebview", webView.scroller.getFinalX() + "---hhhh-----------=" + debugValue);
        // Starting from the final X and Y, not the current ones, lets repeated calls stack their
        // offsets instead of restarting from mid-animation.
        webView.scroller.startScroll(webView.scroller.getFinalX(), webView.scroller.getFinalY(), dx, dy, 2000);
        webView.invalidate();
    }
}
