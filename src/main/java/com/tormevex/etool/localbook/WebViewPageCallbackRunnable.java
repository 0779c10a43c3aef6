/*
 * Passes a scroll position to the web view's page-load listener on the thread running this task.
 */
package com.tormevex.etool.localbook;

class WebViewPageCallbackRunnable implements Runnable {
    final NewLocalBookWebView.ScriptBridge host;
    private final int position;

    WebViewPageCallbackRunnable(NewLocalBookWebView.ScriptBridge host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void run() {
        // The listener is optional, so with none set the position is dropped.
        if (host.webView.pageLoadListener != null) {
            host.webView.pageLoadListener.onPageScrolled(position);
        }
    }
}
