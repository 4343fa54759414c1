/*
 * Applies a URL the WebView reports for a tab. An archived holder moving to a new valid URL is
 * reloaded fresh and navigates with the rule matched for that URL. Otherwise the URL and title are
 * recorded, a WebViewUpdateTask stores the progress, and the toolbar loader is refreshed when the
 * tab is current.
 */
package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.main.MainActivity;

import anim.AnimUtils;
import dialog.ActivityHolder;
import app.tabui.LoadingIndicator;
import app.urlrule.RuleStoreHolder;
import app.urlrule.UrlRule;

public final class UrlLoadRunnable implements Runnable {

    public final WebViewHolder.CustomWebChromeClient client;
    public final String url;
    public final int tabIndex;

    public UrlLoadRunnable(WebViewHolder.CustomWebChromeClient client,
                    String url, int tabIndex) {
        this.client = client;
        this.url = url;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void run() {
        // parent and holder are the same client.webViewHolder.
        WebViewHolder parent = client.webViewHolder;
        boolean archived = parent.archived;
        WebViewHolder holder = client.webViewHolder;

        // Taken only when the holder is archived, the url passes isValidNavigation, and it differs
        // from what the WebView shows; a url equal to the current one falls through.
        if (archived && parent.isValidNavigation(url) && !url.equals(holder.holder.webView.getUrl())) {
            holder.reloadPage(false);
            holder.applyEntry((UrlRule) RuleStoreHolder.ruleStore.queryByUrl(url).get());
            holder.loadUrl(url, null);
            holder.owner.refreshState(false);
            return;
        }

        // Stops when the holder is neither loading nor given a valid navigation.
        if (!holder.isLoading() && !holder.isValidNavigation(url)) {
            return;
        }
        if (!holder.archived) {
            WebViewHolder.onUrlChanged(holder, url,
                    holder.holder.webView.getTitle());
        }

        // Stored before the bar below reads the progress.
        new WebViewUpdateTask(tabIndex, 1, holder).run();

        // 表示中のタブであればツールバーの進捗表示を更新する
        Tab tab = (Tab) holder.owner.target;
        ActivityHolder activityHolder = (ActivityHolder) ((TabGroup) tab.manager.target).owner.tabManager.persistence;
        // Only the tab on screen, with an activity present, updates the loader from the current
        // tab's controller: a stopped controller calls stopLoading(true), otherwise its progress
        // and archived flag are shown.
        if (WebViewHolder.app.activity != null && tab.isCurrent()) {
            LoadingIndicator progressBar = activityHolder.activity.browserLayout.loader;
            Tab currentTab = TabManager.instance.getCurrentTab();
            boolean notLoading = !currentTab.controller.isLoading();
            if (notLoading) {
                progressBar.stopLoading(true);
            } else {
                WebViewHolder current = currentTab.controller;
                progressBar.setProgress(current.progress, current.archived);
            }
        }
    }
}
