/*
 * Runs when a new page thumbnail arrives. It cancels the tab's pending task on the main handler,
 * pushes the bitmap to the tab's progress view and toolbar holder when they exist, and caches it
 * with the title and favicon url under the page url.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.bookmarks.CacheHolder;

public final class ThumbnailUpdateRunnable implements Runnable {

    public final WebViewHolder.CustomWebChromeClient client;
    public final Bitmap thumbnail;
    public final String pageUrl;
    public final String title;
    public final String faviconUrl;

    public ThumbnailUpdateRunnable(WebViewHolder.CustomWebChromeClient client,
                            Bitmap thumbnail,
                            String pageUrl, String title, String faviconUrl) {
        this.client = client;
        this.thumbnail = thumbnail;
        this.pageUrl = pageUrl;
        this.title = title;
        this.faviconUrl = faviconUrl;
    }

    @Override
    public final void run() {
        Tab tab = (Tab) client.webViewHolder.owner.target;
        Runnable pendingTask = tab.pendingTask;
        if (pendingTask != null) {
            // Removing the callback keeps the earlier scheduled task from running after this
            // update; clearing the field records that none is pending.
            Tab.navigator.mainHandler.removeCallbacks(pendingTask);
            tab.pendingTask = null;
        }

        TabProgressController bar = tab.viewHolder;
        if (bar != null) {
            // Each view receives the tab's blank state along with the bitmap.
            bar.tabView.setThumbnail(thumbnail, bar.tab.isBlank());
        }

        TabView tabHolder = tab.toolbarHolder;
        if (tabHolder != null) {
            tabHolder.tabHolder.setThumbnail(thumbnail, tabHolder.tab.isBlank());
        }

        // Nothing is cached for an empty or null page url.
        if (!TextUtils.isEmpty(pageUrl)) {
            CacheHolder.instance.saveFavicon(title,
                    pageUrl, faviconUrl, thumbnail);
        }
    }
}
