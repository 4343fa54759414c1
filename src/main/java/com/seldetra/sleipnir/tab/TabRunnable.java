/*
 * Runs small UI-thread tasks selected by kind, each casting the payload to the type its branch
 * needs. The tasks stop a tab's loading, take one step of edge auto-scrolling, show or hide a
 * button depending on whether any tabs exist, fire a resize event into the page, or clear a tab's
 * ignoreNextLoad flag.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Rect;
import android.view.View;

import com.seldetra.sleipnir.FilteredImageView;

import app.util2.CommonUtils;

public final class TabRunnable implements Runnable {

    public final int kind;
    public final Object payload;

    public TabRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (kind) {
        case 0:
            TabWebViewClient tabWebViewClient = (TabWebViewClient) payload;
            tabWebViewClient.tab.owner.stopLoading();
            return;
        case 1:
            TabScrollState tabScrollState = (TabScrollState) payload;
            // The flag is cleared first, so it stays false whenever this step does not schedule
            // another one.
            tabScrollState.scheduled = false;
            Rect globalVisibleRect = new Rect();
            tabScrollState.scrollView.getGlobalVisibleRect(globalVisibleRect);
            if (globalVisibleRect.contains(tabScrollState.touchX, tabScrollState.touchY)) {
                // Example: a ratio of 0.1 scrolls 35 pixels left and 0.9 scrolls 35 right, while
                // 0.5, or any value outside 0 to 1, stops the scrolling.
                double d = tabScrollState.scrollRatio;
                // Auto-scroll while the touch is near either edge
                if (0.0d <= d && d < 0.18d) {
                    i = -35;
                } else if (1.0d >= d && d > 0.82d) {
                    i = 35;
                } else {
                    return;
                }
                if (i != 0) {
                    tabScrollState.scrollView.scrollBy(i, 0);
                    // Repeats every 10 ms for as long as the touch stays inside the view and near
                    // an edge.
                    tabScrollState.scrollView.postDelayed(tabScrollState.scrollTask, 10L);
                    tabScrollState.scheduled = true;
                }
            }
            return;
        case 2:
            TabActionClickListener tabActionClickListener = (TabActionClickListener) payload;
            ((FilteredImageView) tabActionClickListener.host).setVisibility(tabActionClickListener.tabManager.tabs.isEmpty() ? View.GONE : View.VISIBLE);
            return;
        case 3:
            try {
                // Any exception from the script call is swallowed, so a failure only skips the
                // resize event.
                if (CommonUtils.isKitKatOrLater() && ((WebViewHolder) payload).holder != null) {
                    ((WebViewHolder) payload).holder.evaluateJavascript(null, "try {window.dispatchEvent(new Event('resize')) } catch (e) {}");
                }
            } catch (Exception e) {
            }
            return;
        default:
            ((TabTouchController) ((PermissionRequestRunnable) payload).target).tab.ignoreNextLoad = false;
            return;
        }
    }
}
