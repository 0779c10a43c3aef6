/*
 * Scrolls the web view by a given offset, animated over 2000 ms, then asks it to redraw.
 */
package com.tormevex.etool.localbook;

import android.util.Log;

class WebViewScrollRunnable implements Runnable {
    final NewLocalBookWebView webView;
    private final int scrollX;
    private final int scrollY;

    WebViewScrollRunnable(NewLocalBookWebView webView, int scrollX, int scrollY) {
        this.webView = webView;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        Log.w("localbwebview", webView.scroller.getFinalX() + "---hhhh-----------=" + scrollX);
        // Starting at the scroller's final position, not the current one, adds this offset to any
        // scroll still running instead of cutting it short.
        webView.scroller.startScroll(webView.scroller.getFinalX(), webView.scroller.getFinalY(), scrollX, scrollY, 2000);
        webView.invalidate();
    }
}
