/*
 * Wraps one tab's TabWebView in a FrameLayout whose background color it tracks. It passes loading,
 * script evaluation and delayed runnables through to the WebView. When setTranslationEnabled has
 * switched it on, it also slides the WebView down by a scroll-driven offset, bounded by the owning
 * holder's getMaxOffset.
 */
package com.seldetra.sleipnir.tab;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.util2.AppUtils;
import anim.AnimUtils;
import com.seldetra.sleipnir.main.MainActivity;

import java.util.HashMap;

public final class TabPage {
    public final TabWebView webView;
    public final FrameLayout container;
    public int backgroundColor;

    /**
     * Adds f to scrollDistance, clamps the result to [0, max offset], applies it as translationY
     * and returns the change actually applied. Example: max 100, distance 90, f=30 gives 100 and
     * returns 10. It returns 0 when translation is off or the max offset is not positive.
     */
    public final float moveWebViewY(float f) {
        float dy;
        TabWebView webView = this.webView;

        if (!webView.handled) {
            dy = 0.0F;
        } else {
            WebViewHolder owner = (WebViewHolder) webView.tabListener.owner;
            int contentHeight = owner.owner.getMaxOffset();
            float cHeight = (float) contentHeight;
            if (cHeight <= 0.0F) {
                dy = 0.0F;
            } else {
                float oldY = webView.scrollDistance;
                webView.scrollDistance = webView.scrollDistance + f;
                if (webView.scrollDistance < 0.0F) {
                    webView.scrollDistance = 0.0F;
                } else if (webView.scrollDistance > cHeight) {
                    webView.scrollDistance = cHeight;
                }
                webView.setTranslationY(webView.scrollDistance);
                dy = webView.scrollDistance - oldY;
            }
        }
        return dy;
    }

    public final void evaluateJavascript(ValueCallback callback, String script) {
        this.webView.evaluateJavascript(script, callback);
    }

    public final void loadUrl(String url, String referer, byte[] postData) {
        WebView webView = this.webView;
        // With postData, the request is a POST and referer is ignored; otherwise a non-empty
        // referer is sent as a Referer header.
        if (postData == null) {
            if (TextUtils.isEmpty(referer)) {
                webView.loadUrl(url);
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put("Referer", referer);
                webView.loadUrl(url, hashMap);
            }
        } else {
            webView.postUrl(url, postData);
        }
    }

    /**
     * Translation is on only when requested, not in landscape, and when the max offset is
     * positive; turning it off also resets the offset and translation to 0, so the WebView does
     * not stay shifted.
     */
    public final void setTranslationEnabled(boolean translationEnable) {
        TabWebView webView = this.webView;
        boolean isLandscape = AppUtils.isLandscape();
        boolean handled = true;
        WebViewHolder owner = (WebViewHolder) webView.tabListener.owner;
        boolean hasMaxOffset = owner.owner.getMaxOffset() > 0;
        if (!translationEnable || isLandscape || !hasMaxOffset) {
            handled = false;
        }
        webView.handled = handled;
        if (!handled) {
            webView.scrollDistance = 0.0F;
            webView.setTranslationY(0.0F);
        }
    }

    public final void runDelayed(Runnable runnable, long time) {
        this.webView.postDelayed(runnable, time);
    }

    public final void cancelRunnable(Runnable runnable) {
        this.webView.removeCallbacks(runnable);
    }

    public final void setBackground(int color) {
        // A stored value of 0, the field's initial value, always repaints, so the constructor's
        // first call paints the container; after that, an unchanged color is skipped.
        if (backgroundColor == 0 || color != backgroundColor) {
            backgroundColor = color;
            container.setBackgroundColor(color);
        }
    }

    public TabPage(MainActivity activity, TabEventSink tabEventSink) {
        this.container = new FrameLayout(activity);
        this.setBackground(-1);
        this.webView = new TabWebView(activity, tabEventSink);
        FrameLayout frameLayout = this.container;
        TabWebView webView = this.webView;
        frameLayout.addView(webView, AnimUtils.matchParent());
    }
}
