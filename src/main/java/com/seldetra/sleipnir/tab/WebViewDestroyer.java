/*
 * A Runnable that destroys the given tab's WebView when run, so that its destruction can be
 * scheduled.
 */
package com.seldetra.sleipnir.tab;

import android.webkit.WebView;

public final class WebViewDestroyer implements Runnable {
    public final WebView webView;
    public WebViewDestroyer(TabWebView webView) {
        this.webView = webView;
    }
    @Override
    public final void run() {
        webView.destroy();
    }
}
