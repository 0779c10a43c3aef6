/*
 * A page-load listener for the browser's web view. Both callbacks do nothing, so page loads and
 * scroll heights are ignored here.
 */
package com.tormevex.etool.localbook;

class BrowserWebViewListener implements NewLocalBookWebView.PageLoadListener {
    final NewLocalBookBrowserActivity activity;

    BrowserWebViewListener(NewLocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onPageScrolled(int totalHeight) {
    }
}
