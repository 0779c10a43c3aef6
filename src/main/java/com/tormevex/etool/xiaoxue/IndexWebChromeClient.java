/*
 * Chrome client for the index fragment's WebView that ignores progress updates and returns false
 * from onConsoleMessage, leaving console messages to the default handling.
 */
package com.tormevex.etool.xiaoxue;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class IndexWebChromeClient extends WebChromeClient {
    final XiaoxueIndexFragment fragment;

    IndexWebChromeClient(XiaoxueIndexFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }
}
