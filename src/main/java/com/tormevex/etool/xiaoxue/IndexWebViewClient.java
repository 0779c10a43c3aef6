/*
 * WebView client for the index fragment: it logs each resource request without changing it and
 * lets the WebView follow only links that carry the escape marker. When a page finishes loading,
 * it injects the fragment's scripts into it.
 */
package com.tormevex.etool.xiaoxue;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class IndexWebViewClient extends WebViewClient {
    final XiaoxueIndexFragment fragment;

    IndexWebViewClient(XiaoxueIndexFragment fragment) {
        this.fragment = fragment;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        System.out.println("shouldInterceptRequest:" + url);
        url.endsWith("cj_all_picture.png");
        // Returning null lets the WebView fetch the resource itself.
        return null;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL; returning true marks the navigation as
        // handled, so links without the marker are not followed.
        if (url == null || url.contains("view_escape_identify=1")) {
            return false;
        }
        return true;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Scripts are injected after super.onPageFinished, once the page exists: the general
        // scripts go in first, then the word-catch script.
        fragment.injectScripts(view);
        this.fragment.injectCatchwordScript(view);
    }
}
