/*
 * Forwards each double tap on a tab's WebView to WebViewHolder.sendTouchPosition, and returns
 * false so the gesture is not reported as consumed.
 */
package com.seldetra.sleipnir.tab;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final TabWebView holder;

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        WebViewHolder tab = (WebViewHolder) this.holder.tabListener.owner;
        WebViewHolder.sendTouchPosition(tab, e);
        return false;
    }

    public DoubleTapListener(TabWebView holder) {
        this.holder = holder;
    }
}
