/*
 * Reports index to the web view's successListener through onPageCount, and does nothing when no
 * listener is set.
 */
package com.tormevex.etool.localbook;

class NotifyIndexRunnable implements Runnable {
    final LocalBookWebView.JsBridge owner;
    private final int index;

    NotifyIndexRunnable(LocalBookWebView.JsBridge owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void run() {
        if ((owner.webView).successListener != null) {
        	owner.webView.successListener.onPageCount(index);
        }
    }
}
