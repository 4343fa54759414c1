package com.seldetra.sleipnir.tab;

import com.seldetra.sleipnir.main.MainActivity;

import async.UiThread;
import dialog.ActivityHolder;
import settings.ActivityTracker;
import toolbar.ProgressBarController;
import toolbar.ToolbarController;
import urlrule.ResourceRule;
import urlrule.RuleStore;

public final class UrlLoadRunnable implements Runnable {

    public final WebViewHolder$CustomWebChromeClient client;
    public final String url;
    public final int tabIndex;

    public UrlLoadRunnable(WebViewHolder$CustomWebChromeClient client,
                    String url, int tabIndex) {
        this.client = client;
        this.url = url;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void run() {
        WebViewHolder parent = client.webViewHolder;
        boolean archived = parent.archived;
        WebViewHolder holder = client.webViewHolder;

        // An archived holder going to a url other than the WebView's current one is reloaded, gets
        // that url's resource rule, and loads the url. Nothing below runs in that case.
        if (archived && parent.isValidNavigation(url) && !url.equals(holder.holder.webView.getUrl())) {
            holder.reloadPage(false);
            holder.applyEntry((ResourceRule) RuleStore.instance.lookup(url).toRule());
            holder.loadUrl(url, null);
            holder.owner.refreshState(false);
            return;
        }

        // Stops unless the holder is loading or the url is a valid navigation.
        if (!holder.isLoading() && !holder.isValidNavigation(url)) {
            return;
        }
        // The url and title change is recorded only for holders that are not archived.
        if (!holder.archived) {
            WebViewHolder.onUrlChanged(holder, url,
                    holder.holder.webView.getTitle());
        }

        UiThread.post(new HolderRunnable(tabIndex, 1, holder));

        // 表示中のタブであればツールバーの進捗表示を更新する
        Tab tab = (Tab) holder.owner.tab;
        ActivityHolder activityHolder = (ActivityHolder) ((TabGroup) tab.parent.owner).parent.owner.host;
        // Runs only when an activity is tracked and this tab is active. The bar then shows the
        // current tab's progress and is hidden when that tab is not loading.
        if (ActivityTracker.INSTANCE.current != null && tab.isActive()) {
            ToolbarController toolbarController = ((MainActivity) activityHolder.activity).toolbarController;
            Tab currentTab = TabManager.INSTANCE.getCurrentTab();
            boolean notLoading = !currentTab.webViewHolder.isLoading();
            ProgressBarController progressBar = toolbarController.progressBar;
            if (notLoading) {
                progressBar.hide(true);
            } else {
                WebViewHolder current = currentTab.webViewHolder;
                progressBar.update(current.progress, current.archived);
            }
        }
    }
}
