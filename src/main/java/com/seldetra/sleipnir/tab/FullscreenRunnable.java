/*
 * Runs one of two tab updates chosen by mode. Mode 0 evaluates the cached fullscreen.js in the tab
 * page, and ScriptResultHandler kind 0 turns the reply into an orientation for the chrome client.
 * Any other mode republishes the WebView's current URL and title through
 * WebViewHolder.onUrlChanged, unless the tab is archived.
 */
package com.seldetra.sleipnir.tab;

import android.text.TextUtils;

import app.util2.AppUtils;

public final class FullscreenRunnable implements Runnable {
    public final int mode;
    public final WebViewHolder.CustomWebChromeClient client;

    public FullscreenRunnable(WebViewHolder.CustomWebChromeClient client, int mode) {
        this.mode = mode;
        this.client = client;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Any exception in mode 0, including one from a missing page, is swallowed so the
                // runnable does not throw.
                try {
                    TabPage ph = this.client.webViewHolder.holder;
                    ScriptResultHandler callback = new ScriptResultHandler(0, this);
                    String js;
                    synchronized (WebViewHolder.class) {
                        // The script is read once into a static shared by all tabs, under the
                        // class lock; a failed read stays empty and is retried next time.
                        if (TextUtils.isEmpty(WebViewHolder.cachedPageScript)) {
                            try {
                                WebViewHolder.cachedPageScript = AppUtils.readAsset("fullscreen.js");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        js = WebViewHolder.cachedPageScript;
                    }
                    ph.evaluateJavascript(callback, js);
                } catch (Exception e) {

                }
                break;
            default:
                WebViewHolder.CustomWebChromeClient client = this.client;
                if (!client.webViewHolder.archived) {
                    client = this.client;
                    String url = client.webViewHolder.holder.webView.getUrl();
                    client = this.client;
                    String title = client.webViewHolder.holder.webView.getTitle();
                    WebViewHolder.onUrlChanged(client.webViewHolder, url, title);
                }
                break;
        }
    }
}
