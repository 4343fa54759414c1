/*
 * Runnable acting on the Tab held by a TabDelegate. Kind 0 cancels the tab's pending task and
 * clears the thumbnails in both its tab views; any other kind loads Tab.CONCAT_TEXT_SCRIPT into
 * the page's WebView.
 */
package com.seldetra.sleipnir.tab;

public final class TabSwitchTask implements Runnable
{
    public final int kind;
    public final TabDelegate host;

    public TabSwitchTask(TabDelegate t, int kind)
    {
        this.kind = kind;
        this.host = t;
    }

    @Override
    public final void run()
    {
        switch (kind) {
            case 0:
                Tab tab = (Tab)host.target;
                Runnable pending = tab.pendingTask;
                if (pending != null) {
                    Tab.navigator.mainHandler.removeCallbacks(pending);
                    // Reset after removal so later code sees no task pending.
                    tab.pendingTask = null;
                }
                TabProgressController progress = tab.viewHolder;
                if (progress != null) {
                    boolean blank = progress.tab.isBlank();
                    // Each view passes its own tab's blank state along with the null thumbnail.
                    progress.tabView.setThumbnail(null, blank);
                }
                TabView toolbar = tab.toolbarHolder;
                if (toolbar != null) {
                    boolean blank = toolbar.tab.isBlank();
                    toolbar.tabHolder.setThumbnail(null, blank);
                }
                return;

            default:
                WebViewHolder delegate = ((Tab)host.target).controller;
                String url = Tab.CONCAT_TEXT_SCRIPT;
                TabPage holder = delegate.holder;
                // Nothing runs when the tab has no page holder.
                if (holder != null) {
                    holder.webView.loadUrl(url);
                }
                return;
        }
    }
}
